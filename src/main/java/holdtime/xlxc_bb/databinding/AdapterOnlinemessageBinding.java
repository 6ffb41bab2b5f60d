/*
 * Binds one instance of the adapter_onlinemessage layout, keeping the RelativeLayout root and six
 * named children, two ImageView and four TextView, as final fields. The inflate overloads create
 * the tree and delegate to bind. bind resolves each child by id in declaration order and throws
 * NullPointerException naming the first id not found.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class AdapterOnlinemessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView zxlyBottomline;

  @NonNull
  public final TextView zxlyDate;

  @NonNull
  public final TextView zxlyHf;

  @NonNull
  public final TextView zxlyHfbt;

  @NonNull
  public final ImageView zxlyLine;

  @NonNull
  public final TextView zxlyWt;

  /**
   * Private, so instances come only from bind after every child has been found, which is what
   * keeps all fields non-null.
   */
  private AdapterOnlinemessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView zxlyBottomline, @NonNull TextView zxlyDate, @NonNull TextView zxlyHf,
      @NonNull TextView zxlyHfbt, @NonNull ImageView zxlyLine, @NonNull TextView zxlyWt) {
    this.rootView = rootView;
    this.zxlyBottomline = zxlyBottomline;
    this.zxlyDate = zxlyDate;
    this.zxlyHf = zxlyHf;
    this.zxlyHfbt = zxlyHfbt;
    this.zxlyLine = zxlyLine;
    this.zxlyWt = zxlyWt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOnlinemessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is built with no container and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOnlinemessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root rather than the parent, so the view passed to
    // bind is always the item root; attachment, if asked for, happens by hand.
    View root = inflater.inflate(R.layout.adapter_onlinemessage, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOnlinemessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path, where id holds the value set just before the failing lookup. For example, it holds
    // R.id.zxly_hf if the first two views were found and that one was not.
    missingId: {
      id = R.id.zxly_bottomline;
      ImageView zxlyBottomline = ViewBindings.findChildViewById(rootView, id);
      if (zxlyBottomline == null) {
        break missingId;
      }

      id = R.id.zxly_date;
      TextView zxlyDate = ViewBindings.findChildViewById(rootView, id);
      if (zxlyDate == null) {
        break missingId;
      }

      id = R.id.zxly_hf;
      TextView zxlyHf = ViewBindings.findChildViewById(rootView, id);
      if (zxlyHf == null) {
        break missingId;
      }

      id = R.id.zxly_hfbt;
      TextView zxlyHfbt = ViewBindings.findChildViewById(rootView, id);
      if (zxlyHfbt == null) {
        break missingId;
      }

      id = R.id.zxly_line;
      ImageView zxlyLine = ViewBindings.findChildViewById(rootView, id);
      if (zxlyLine == null) {
        break missingId;
      }

      id = R.id.zxly_wt;
      TextView zxlyWt = ViewBindings.findChildViewById(rootView, id);
      if (zxlyWt == null) {
        break missingId;
      }

      return new AdapterOnlinemessageBinding((RelativeLayout) rootView, zxlyBottomline, zxlyDate,
          zxlyHf, zxlyHfbt, zxlyLine, zxlyWt);
    }
    // The message gives the resource name of that id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
