package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bradebex.vcesimulator.R;

/**
 * The menu of an exam row: quick start, saved sessions and history. Each entry posts its event
 * for the exam last set and closes the menu.
 */
public class ExamPopupMenu extends PopupWindow {

    private Exam exam;

    public ExamPopupMenu(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_exam_menu, null));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.popup_menu_background)));
        View content = getContentView();
        content.findViewById(R.id.examMenuQuickStart).setOnClickListener(v -> post(new ExamQuickStartEvent(exam)));
        content.findViewById(R.id.examMenuSessions).setOnClickListener(v -> post(new OpenExamSessionsEvent(exam)));
        content.findViewById(R.id.examMenuHistory).setOnClickListener(v -> post(new OpenExamHistoryEvent(exam)));
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    private void post(Object event) {
        dismiss();
        EventBus.post(event);
    }
}
