/*
 * Shows a Dropbox search result as a browsable folder tree in a ListView. The constructor turns
 * each file match into nodes under a root FileNode, and reloadItems fills the rows from the
 * current node. navigateInto and navigateUp move the current node and rebuild the rows. Each child
 * list carries a null entry that becomes the up row, so row positions equal child indices, and
 * every position-based method relies on this.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bradebex.vcesimulator.activity.DropboxExamActivity;
import com.bradebex.vcesimulator.view.DropboxFileFolderView;
import com.dropbox.core.v2.files.SearchMatchV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DropboxFileAdapter extends ArrayAdapter<FileItem> {
	private final Activity activity;
	private final int layoutResId;
	private ArrayList<SearchMatchV2> searchMatches;
	/**
	 * Holds one flag per row; reloadItems rebuilds it and toggleChecked flips it, while
	 * getSelectedFiles reads the flags stored on the nodes instead.
	 */
	private ArrayList<Boolean> checkedStates;
	private ArrayList<FileNode> nodeList;
	private final ListView listView;
	private DropboxExamActivity.Callbacks callbacks;
	private int selectedPosition = -1;
	private FileNode currentNode;
	/**
	 * Holds the last header sent to callbacks.setHeader. It starts empty, so the first up row that
	 * is shown always sends a header.
	 */
	private String currentHeader = "";

	public DropboxFileAdapter(Activity activity, int layoutResId, ArrayList<SearchMatchV2> matches, ListView listView) {
		super(activity, layoutResId);
		this.listView = listView;
		this.searchMatches = matches;
		nodeList = new ArrayList<>();
		FileNode root = new FileNode();
		root.setFolderPath("/");
		root.setPath("/");
		root.setName("Root");
		// reloadItems renders this null child as the up row.
		root.getChildren().add(null);
		for (int i = 0; i < matches.size(); i++) {
			SearchMatchV2 item = matches.get(i);
			String name = item.getMetadata().getMetadataValue().getName();
			String pathDisplay = item.getMetadata().getMetadataValue().getPathDisplay();
			String contentHash = "";
			long size = 0;
			boolean isFolder = false;
			// If the metadata JSON can't be parsed or lacks a key, the item is treated as a file
			// with size 0 and no content hash.
			try {
				JSONObject jsonObject = new JSONObject(item.getMetadata().getMetadataValue().toString());
				isFolder = jsonObject.has(".tag") ? jsonObject.getString(".tag").equals("folder") : false;
				size = jsonObject.has("size") ? jsonObject.getLong("size") : 0;
				contentHash = jsonObject.has("content_hash") ? jsonObject.getString("content_hash") : "";
			} catch (Exception ignored) {
			}

			// Matches tagged as folders add no nodes; folder nodes come only from the path
			// segments of files.
			if (!isFolder) {
				// Adds a node for every path segment, then one for the file itself
				String folderPath = "";
				String addingName = pathDisplay;
				boolean completed = false;
				// For pathDisplay "/a/b.txt" this makes an unnamed folder node with folderPath
				// "/", then folder "a" with "/a/", then the file node, named from the metadata,
				// with "/a/". Each of these nodes is passed to root.addChild.
				while (!completed) {
					FileNode node = new FileNode();
					if (node.getChildren().size() == 0) {
						node.getChildren().add(null);
					}
					if (addingName.contains("/")) {
						String lname = addingName.substring(0, addingName.indexOf("/"));
						folderPath = folderPath + lname + "/";
						node.setFolderPath(folderPath);
						addingName = addingName.substring(addingName.indexOf("/") + 1);
						node.setName(lname);
						node.setPath(pathDisplay);
						node.setFolder(true);
					} else {
						node.setFolderPath(folderPath);
						node.setName(name);
						node.setPath(pathDisplay);
						node.setFolder(false);
						if (size > 0) {
							node.setSize(size);
						}
						if (contentHash.length() > 0) {
							node.setContentHash(contentHash);
						}
						completed = true;
					}
					root.addChild(node);
				}
			}
		}
		checkedStates = new ArrayList<>();
		this.activity = activity;
		this.layoutResId = layoutResId;
		currentNode = root;
		// A null parent marks the root, so navigateUp stops here.
		root.setParent(null);
		reloadItems();
	}

	/**
	 * Walks the subtree depth-first. It adds one entry per file and extends the prefix for each
	 * folder, so a call started with "/a" gives "/a/b" for files under folder b. Sizes are cast to
	 * int.
	 */
	private void collectFiles(ArrayList<ExamFiles.ExamFileInfo> response, FileNode node, String folderPrefix) {
		for (int i = 0; i < node.getChildren().size(); i++) {
			if (node.getChildren().get(i) != null) {
				if (node.getChildren().get(i).isFolder()) {
					collectFiles(response, node.getChildren().get(i), folderPrefix + "/" + node.getChildren().get(i).getName());
				} else {
					String path = node.getChildren().get(i).getPath();
					String name = node.getChildren().get(i).getName();
					int fileSize = (int) node.getChildren().get(i).getSize();
					ExamFiles.ExamFileInfo examFileInfo = new ExamFiles.ExamFileInfo();
					examFileInfo.setFolderPrefix(folderPrefix);
					examFileInfo.setName(name);
					examFileInfo.setPath(path);
					examFileInfo.setSize(fileSize);
					response.add(examFileInfo);
				}
			}
		}
	}

	/**
	 * Empties the adapter, then adds one row per child in order, so row i is child i. The null
	 * child becomes ".." when the folder path is shorter than two characters, as with "/", and
	 * shows the folder path otherwise.
	 */
	private void reloadItems() {
		while (this.getCount() > 0) {
			this.remove(this.getItem(0));
		}
		checkedStates.clear();
		for (int i = 0; i < currentNode.getChildren().size(); i++) {
			checkedStates.add(false);
			if (currentNode.getChildren().get(i) != null) {
				add(new FileItem(currentNode.getChildren().get(i).getName(), currentNode.getChildren().get(i).getDetails(), currentNode.getChildren().get(i).getSize()));
			} else {
				if (this.currentNode.getFolderPath().length() < 2) {
					add(new FileItem("..", currentNode.getDetails(), currentNode.getSize()));
				} else {
					add(new FileItem(currentNode.getFolderPath(), currentNode.getDetails(), currentNode.getSize()));
				}
			}
		}
	}

	private void clearSelections() {
		for (int i = 0; i < currentNode.getChildren().size(); i++) {
			if (currentNode.getChildren().get(i) != null) {
				currentNode.getChildren().get(i).setChecked(false);
			}
		}
	}

	/**
	 * Flips the row flag and the view's check mark together. The row is recorded as selected only
	 * when it becomes checked.
	 */
	public void toggleChecked(int position, View view) {
		checkedStates.set(position, !checkedStates.get(position));
		if (((DropboxFileFolderView) view).isChecked()) {
			((DropboxFileFolderView) view).setChecked(false);
			selectedPosition = -1;
		} else {
			((DropboxFileFolderView) view).setChecked(true);
			selectedPosition = position;
		}
	}

	/**
	 * Looks only at the current node's checked children. A checked file is added without a folder
	 * prefix, and a checked folder adds every file beneath it with the prefix "/" plus its name.
	 */
	public ArrayList<ExamFiles.ExamFileInfo> getSelectedFiles() {
		ArrayList<ExamFiles.ExamFileInfo> response = new ArrayList<>();
		for (int i = 0; i < currentNode.getChildren().size(); i++) {
			if (currentNode.getChildren().get(i) != null) {
				if (currentNode.getChildren().get(i).isChecked()) {
					if (!currentNode.getChildren().get(i).isFolder()) {
						String path = currentNode.getChildren().get(i).getPath();
						String name = currentNode.getChildren().get(i).getName();
						int fileSize = (int) currentNode.getChildren().get(i).getSize();
						ExamFiles.ExamFileInfo examFileInfo = new ExamFiles.ExamFileInfo();
						examFileInfo.setName(name);
						examFileInfo.setPath(path);
						examFileInfo.setSize(fileSize);
						response.add(examFileInfo);
					} else {
						String prefix = "/" + currentNode.getChildren().get(i).getName();
						collectFiles(response, currentNode.getChildren().get(i), prefix);
					}
				}
			}
		}
		return response;
	}

	/**
	 * Does nothing at the root; otherwise it rebuilds the rows for the parent.
	 */
	public void navigateUp(int position, View view) {
		if (currentNode.getParent() != null) {
			currentNode = currentNode.getParent();
			reloadItems();
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the check marks on the current children first. It then records the current node as
	 * the chosen child's parent so navigateUp can return. The position must name a child node, not
	 * the up row.
	 */
	public void navigateInto(int position, View view) {
		clearSelections();
		FileNode tempNode = this.currentNode;
		this.currentNode = currentNode.getChildren().get(position);
		this.currentNode.setParent(tempNode);
		reloadItems();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Each new view gets a listener that writes the checked state into the child at the
			// reported position and passes it on to callbacks when they are set.
			view = DropboxFileFolderView.build(activity, position, new CheckedListener() {
				@Override
				public void onChecked(boolean checked, int position) {
					if (currentNode.getChildren().get(position) != null) {
						FileNode node = currentNode.getChildren().get(position);
						node.setChecked(checked);
						currentNode.getChildren().set(position, node);
						if (callbacks != null) {
							callbacks.onChecked(checked);
						}
					}
				}
			});
		}
		// The up row refreshes the header only when the folder path has changed. This step needs
		// setCallbacks to have been called first.
		if (currentNode.getChildren().get(position) == null) {
			((DropboxFileFolderView) view).setAsDirectoryUpItem("...");
			if (!currentHeader.equals(currentNode.getFolderPath())) {
				currentHeader = currentNode.getFolderPath();
				callbacks.setHeader(currentHeader);
			}
		} else {
			((DropboxFileFolderView) view).bind(currentNode.getFolderPath(), currentNode.getChildren().get(position), listView, position);
		}
		return view;
	}

	public interface CheckedListener {
		void onChecked(boolean checked, int position);
	}

	public boolean isUpItem(int position, View view) {
		return currentNode.getChildren().get(position) == null;
	}

	public boolean isFolderView(int position, View view) {
		return ((DropboxFileFolderView) view).getIsFolder();
	}

	public void setCallbacks(DropboxExamActivity.Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}
