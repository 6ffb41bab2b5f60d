/*
 * Binds the activity_idcard layout, whose root is a ConstraintLayout, to an icon, a text field and
 * a save button. The inflate overloads build the view and call bind. bind resolves the three
 * children and throws NullPointerException naming the first missing one, so a complete binding is
 * the only result it returns.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActivityIdcardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final EditText idcardEt;

  @NonNull
  public final Button saveBtn;

  /**
   * The constructor is private; instances come only from bind, which guarantees every argument is
   * non-null.
   */
  private ActivityIdcardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull EditText idcardEt, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.icon = icon;
    this.idcardEt = idcardEt;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout parameters only; when attachToParent is true the root is
    // added explicitly, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_idcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdcardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run icon, idcard_et, then save_btn. id is set just before each one, so if idcard_et
    // is missing the exception names idcard_et even though icon was found.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.idcard_et;
      EditText idcardEt = ViewBindings.findChildViewById(rootView, id);
      if (idcardEt == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a layout with any other root throws
      // ClassCastException here.
      return new ActivityIdcardBinding((ConstraintLayout) rootView, icon, idcardEt, saveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
