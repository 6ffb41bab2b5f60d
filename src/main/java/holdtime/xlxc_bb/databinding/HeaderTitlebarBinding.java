/*
 * Turns the header_titlebar layout into an object with typed access to two TextViews and the bar
 * itself. inflate builds the tree and passes its root to bind. bind looks up only the two text
 * views. The titleBar field is the root view itself, cast to RelativeLayout, so it needs no
 * lookup.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class HeaderTitlebarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView messageTitle;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final RelativeLayout titleBar;

  private HeaderTitlebarBinding(@NonNull RelativeLayout rootView, @NonNull TextView action,
      @NonNull TextView messageTitle, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.action = action;
    this.messageTitle = messageTitle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment goes through addView below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.header_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderTitlebarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only action and message_title can fail here, and id names whichever of the two was not
    // found.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      // The root is reused as titleBar, so this field can never be missing, though a root that is
      // not a RelativeLayout throws ClassCastException.
      RelativeLayout titleBar = (RelativeLayout) rootView;

      return new HeaderTitlebarBinding((RelativeLayout) rootView, action, messageTitle, titleBar);
    }
    // Reached only after a break, and it turns the missing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
