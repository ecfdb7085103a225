/*
 * Shows and hides the software keyboard, choosing an implementation once, at construction. On API
 * 30 and above, Api30Controller works through the window's insets controller and falls back to its
 * LegacyController superclass when no controller can be found. Below API 30, LegacyController uses
 * InputMethodManager alone. BaseController supplies no-op defaults, so super calls in the
 * subclasses act as the fallback chain.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows and hides the software keyboard for a view.
 */
public final class ImeController {
    /**
     * Fixed at construction; hide and show only delegate to it.
     */
    private final BaseController controller;

    public ImeController(View view) {
        if (Build.VERSION.SDK_INT >= 30) {
            controller = new Api30Controller(view);
        } else {
            controller = new LegacyController(view);
        }
    }

    /**
     * Wraps an insets controller with no view. The InputMethodManager steps in Api30Controller are
     * then skipped, and the legacy fallback has a null view and does nothing.
     */
    @Deprecated
    ImeController(WindowInsetsController insetsController) {
        controller = new Api30Controller(insetsController);
    }

    /**
     * Attempts to hide the software keyboard.
     */
    public void hide() {
        controller.hide();
    }

    /**
     * Attempts to show the software keyboard.
     */
    public void show() {
        controller.show();
    }

    private static class BaseController {
        void hide() {}

        void show() {}
    }


    /**
     * An implementation which uses the WindowInsetsController API to control the IME.
     */
    private static class Api30Controller extends LegacyController {
        /**
         * Set only by the insets-controller constructor; the view constructor leaves it null.
         */
        private WindowInsetsController insetsController;
        /**
         * Own copy of the view, because LegacyController keeps its view private. It is null when
         * built from an insets controller.
         */
        private View view2;

        Api30Controller(View view) {
            super(view);
            view2 = view ;
        }

        Api30Controller(WindowInsetsController insetsController) {
            super(null);
            this.insetsController = insetsController;
        }

        /**
         * Records whether the IME type bit is among the controllable types in the mask.
         */
        private static void updateImeVisibility(
                AtomicBoolean imeVisible, WindowInsetsController controller, int typeMask) {
            imeVisible.set((typeMask & WindowInsets.Type.ime()) != 0);
        }

        @Override
        void hide() {
            // The stored controller wins. Otherwise the view is asked again on each call, and a
            // null answer sends the call to the legacy path.
            WindowInsetsController insetsController = this.insetsController;
            if (insetsController == null) {
                insetsController =
                        view2 != null ? view2.getWindowInsetsController() : null;
            }
            if (insetsController != null) {
                // imeVisible starts false and changes only if the listener runs between
                // registration and removal. While it is false and a view is known, the keyboard is
                // also hidden through InputMethodManager before the insets controller hides the
                // IME type.
                AtomicBoolean imeVisible = new AtomicBoolean(false);
                WindowInsetsController.OnControllableInsetsChangedListener listener =
                        (controller, typeMask) -> updateImeVisibility(imeVisible, controller, typeMask);
                insetsController.addOnControllableInsetsChangedListener(listener);
                if (!imeVisible.get() && view2 != null) {
                    InputMethodManager imm =
                            (InputMethodManager)
                                    view2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                insetsController.removeOnControllableInsetsChangedListener(listener);
                insetsController.hide(WindowInsets.Type.ime());
            } else {
                super.hide();
            }
        }

        @Override
        void show() {
            if (view2 != null && Build.VERSION.SDK_INT < 33) {
                InputMethodManager imm =
                        (InputMethodManager) view2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.isActive();
            }
            WindowInsetsController insetsController = this.insetsController;
            if (insetsController == null) {
                insetsController = view2 != null ? view2.getWindowInsetsController() : null;
            }
            if (insetsController != null) {
                // When a controller is available the legacy focus logic is skipped entirely.
                insetsController.show(WindowInsets.Type.ime());
            } else {
                super.show();
            }
        }
    }

    /**
     * An implementation that uses the {@link InputMethodManager} APIs to control the IME.
     */
    private static class LegacyController extends BaseController {
        /**
         * Null when built for the insets-controller path; both hide and show then do nothing.
         */
        private final View view;

        LegacyController(View view) {
            this.view = view;
        }

        @Override
        void hide() {
            if (view != null) {
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        @Override
        void show() {
            View targetView = view;
            if (targetView == null) {
                return;
            }

            // An editor view takes focus itself and becomes the target. Any other view hands off
            // to whatever view currently has focus in its hierarchy.
            if (targetView.isInEditMode() || targetView.onCheckIsTextEditor()) {
                targetView.requestFocus();
            } else {
                // The view itself takes no text input, so use the focused view of its hierarchy.
                targetView = targetView.getRootView().findFocus();
            }

            // With nothing focused, the fallback is the content view found from the original
            // view's root.
            if (targetView == null) {
                targetView = view.getRootView().findViewById(android.R.id.content);
            }

            // Nothing is shown, and nothing is retried, if the target lacks window focus. Posting
            // runs showSoftInput on the view's message queue after the current work, including the
            // focus request above.
            if (targetView != null && targetView.hasWindowFocus()) {
                // Copied into a final local because targetView is reassigned and the lambda needs
                // an effectively final value.
                View focusedView = targetView;
                targetView.post(() -> showKeyboard(focusedView));
            }
        }

        private static void showKeyboard(View targetView) {
            InputMethodManager imm =
                    (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(targetView, 0);
        }
    }
}
