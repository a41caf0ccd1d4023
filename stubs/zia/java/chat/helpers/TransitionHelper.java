// Stand-in for the Zia chat SDK: shows an image of a message full screen over the chat, growing from where it was tapped.
package chat.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;

public final class TransitionHelper {
    private final Activity activity;
    private final ViewGroup root;
    private final TransitionListener listener;
    private ImageView viewer;

    public TransitionHelper(Activity activity, ViewGroup root, TransitionListener listener) {
        this.activity = activity;
        this.root = root;
        this.listener = listener;
    }

    public boolean isOpen() {
        return viewer != null;
    }

    public void startTransition(File image, Rect start, Rect target) {
        listener.onOpenStart();
        viewer = new ImageView(activity);
        viewer.setBackgroundColor(Color.BLACK);
        viewer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        viewer.setImageURI(Uri.fromFile(image));
        root.addView(viewer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (start.width() > 0 && start.height() > 0 && target.width() > 0 && target.height() > 0) {
            viewer.setPivotX(0);
            viewer.setPivotY(0);
            viewer.setTranslationX(start.left);
            viewer.setTranslationY(start.top);
            viewer.setScaleX(start.width() / (float) target.width());
            viewer.setScaleY(start.height() / (float) target.height());
            viewer.animate().translationX(target.left).translationY(target.top).scaleX(1f).scaleY(1f).setDuration(200)
                    .withEndAction(listener::onOpenEnd).start();
        } else {
            listener.onOpenEnd();
        }
    }

    public void close() {
        if (viewer == null) return;
        listener.onCloseStart(activity.getWindow().getStatusBarColor());
        root.removeView(viewer);
        viewer = null;
        listener.onCloseEnd();
    }
}
