package ad.view;

import android.animation.ObjectAnimator;
import android.view.View;

import java.util.HashMap;

/**
 * 뷰의 페이드 애니메이션을 제어하는 클래스.
 */
public class FadeController {

    /**
     * Keyed by view.toString(); a new animation on the same view replaces the entry without
     * cancelling the old animator.
     */
    public HashMap<String, ObjectAnimator> animators = new HashMap<>();
    public VisibilityListener listener;

    /**
     * 가시성 변경 이벤트를 수신하는 리스너 인터페이스.
     */
    public interface VisibilityListener {

        /**
         * 애니메이션 시작 시 호출.
         *
         * @param view 대상 뷰
         * @param visible 전달된 가시성 값
         */
        void onVisibilityChanged(View view, boolean visible);
    }

    /**
     * 애니메이터 취소 및 정지.
     *
     * @param animator 취소할 애니메이터
     */
    public final void cancelAnimator(ObjectAnimator animator) {
        // Listeners go first so cancel() does not reach FadeListener.onAnimationEnd and hide the
        // view.
        animator.removeAllListeners();
        if (animator.isStarted() || animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 모든 애니메이터 취소.
     */
    public void cancelAll() {
        if (!animators.isEmpty()) {
            for (ObjectAnimator animator : animators.values()) {
                cancelAnimator(animator);
            }
            animators.clear();
        }
    }

    /**
     * 지정된 뷰의 알파값을 애니메이션으로 변경.
     *
     * @param startOffset 시작 지연(초)
     * @param view 대상 뷰
     * @param fromAlpha 시작 알파값 (0.0f=투명, 1.0f=불투명)
     * @param toAlpha 끝 알파값 (0.0f=투명, 1.0f=불투명)
     * @param visible 애니메이션 시작 시 리스너에 전달할 값
     */
    public final void animateAlpha(int startOffset, View view, float fromAlpha, float toAlpha, boolean visible) {
        // Rising alpha counts as fade-in: 0 to 1 gives hideOnEnd true, 1 to 0 gives false.
        boolean hideOnEnd = (fromAlpha < toAlpha);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(1000);
        // Seconds to milliseconds, e.g. startOffset 2 waits 2000 ms before the fixed 1000 ms fade.
        animator.setStartDelay(startOffset * 1000);
        animator.addListener(new FadeListener(this, view, visible, hideOnEnd));
        animators.put(view.toString(), animator);
        // A fade-in must make the view VISIBLE first, since setHidden leaves it GONE.
        if (hideOnEnd) {
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * 뷰를 페이드 인.
     *
     * @param startOffset 시작 지연(초)
     * @param view 대상 뷰
     * @param fadeIn 애니메이션 시작 시 리스너에 전달할 값
     * @param hidden 이미 숨겨진 상태인지 여부(false면 먼저 숨긴다)
     */
    public void fade(int startOffset, View view, boolean fadeIn, boolean hidden) {
        // Forces alpha 0 and GONE so the fade always starts fully transparent.
        if (!hidden) {
            setHidden(view, true);
        }

        animateAlpha(startOffset, view, 0f, 1.0f, fadeIn);
    }

    /**
     * 뷰의 가시성 설정.
     *
     * @param view 대상 뷰
     * @param hidden 숨김 여부(true=보이지 않음)
     */
    public void setHidden(View view, boolean hidden) {
        if (hidden) {
            view.setAlpha(0);
            view.setVisibility(View.GONE);
        } else {
            // Unhiding restores alpha and makes the view visible again.
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
    }
}
