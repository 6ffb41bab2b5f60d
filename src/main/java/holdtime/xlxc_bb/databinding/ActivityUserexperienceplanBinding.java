/*
 * Binds the activity_userexperienceplan layout to a RelativeLayout root plus six children: a
 * GridView, two TextViews, a Button and two EditTexts. Callers obtain an instance from an inflate
 * overload or from bind directly. Construction happens only after all six IDs resolve. If a lookup
 * fails, bind throws a NullPointerException that names the missing ID instead of returning a
 * partly filled binding.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActivityUserexperienceplanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView agridview;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final Button tyjhBtn;

  @NonNull
  public final EditText tyjhContent;

  @NonNull
  public final EditText tyjhMobile;

  /**
   * Private so that the only way to get an instance is through bind's null checks.
   */
  private ActivityUserexperienceplanBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView agridview, @NonNull TextView textView59, @NonNull TextView textView8,
      @NonNull Button tyjhBtn, @NonNull EditText tyjhContent, @NonNull EditText tyjhMobile) {
    this.rootView = rootView;
    this.agridview = agridview;
    this.textView59 = textView59;
    this.textView8 = textView8;
    this.tyjhBtn = tyjhBtn;
    this.tyjhContent = tyjhContent;
    this.tyjhMobile = tyjhMobile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserexperienceplanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserexperienceplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached and added to the parent only on request; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_userexperienceplan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserexperienceplanBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view. For example, if tyjh_btn is absent, the GridView and
    // both TextViews are resolved first, then the break leaves id at tyjh_btn and the EditTexts
    // are never queried.
    missingId: {
      id = R.id.agridview;
      GridView agridview = ViewBindings.findChildViewById(rootView, id);
      if (agridview == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tyjh_btn;
      Button tyjhBtn = ViewBindings.findChildViewById(rootView, id);
      if (tyjhBtn == null) {
        break missingId;
      }

      id = R.id.tyjh_content;
      EditText tyjhContent = ViewBindings.findChildViewById(rootView, id);
      if (tyjhContent == null) {
        break missingId;
      }

      id = R.id.tyjh_mobile;
      EditText tyjhMobile = ViewBindings.findChildViewById(rootView, id);
      if (tyjhMobile == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; other root types throw
      // ClassCastException.
      return new ActivityUserexperienceplanBinding((RelativeLayout) rootView, agridview, textView59,
          textView8, tyjhBtn, tyjhContent, tyjhMobile);
    }
    // getResourceName converts the failing integer ID into a readable resource name for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
