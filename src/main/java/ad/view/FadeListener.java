package ad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 애니메이션 시작 시 리스너에 알리고, 종료 시 뷰의 가시성을 제어하는 리스너.
 */
public class FadeListener extends AnimatorListenerAdapter {

    public final FadeController controller;
    public final View view;
    public final boolean visible;
    public final boolean hideOnEnd;

    /**
     * FadeListener 생성자.
     *
     * @param controller FadeController 인스턴스
     * @param view 애니메이션 대상 뷰
     * @param visible 애니메이션 시작 시 리스너에 전달할 값
     * @param hideOnEnd 페이드 인 여부 (false이면 종료 시 뷰를 GONE 처리)
     */
    public FadeListener(FadeController controller, View view, boolean visible, boolean hideOnEnd) {
        this.controller = controller;
        this.view = view;
        this.visible = visible;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Notifies before the alpha visibly changes; controller.listener must be set or this
        // throws NullPointerException.
        controller.listener.onVisibilityChanged(view, visible);
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // hideOnEnd is true for a fade-in, so only a fade-out sets GONE when the animation ends.
        if (!hideOnEnd) {
            view.setVisibility(View.GONE);
        }
        super.onAnimationEnd(animation);
    }
}
