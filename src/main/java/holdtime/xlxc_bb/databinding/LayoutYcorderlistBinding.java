/*
 * Holds typed references to the views of the layout_ycorderlist layout: a RelativeLayout root with
 * two buttons, an image and eight text views. Both inflate overloads end in bind. bind looks up
 * each child by id once and passes them all to the private constructor, so callers read views from
 * the public fields instead of repeating findViewById calls. Each instance refers only to the
 * views of the tree it was built from and shares no state with other instances.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class LayoutYcorderlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button complain;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView imageView32;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final Button pay;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView school;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView teacher;

  @NonNull
  public final TextView textView16;

  /**
   * Private so that instances come only from bind, which passes each view only after checking it
   * is not null.
   */
  private LayoutYcorderlistBinding(@NonNull RelativeLayout rootView, @NonNull Button complain,
      @NonNull TextView date, @NonNull ImageView imageView32, @NonNull TextView messageDate,
      @NonNull TextView messageTitle, @NonNull Button pay, @NonNull TextView price,
      @NonNull TextView school, @NonNull TextView state, @NonNull TextView teacher,
      @NonNull TextView textView16) {
    this.rootView = rootView;
    this.complain = complain;
    this.date = date;
    this.imageView32 = imageView32;
    this.messageDate = messageDate;
    this.messageTitle = messageTitle;
    this.pay = pay;
    this.price = price;
    this.school = school;
    this.state = state;
    this.teacher = teacher;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutYcorderlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutYcorderlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while the view
    // stays detached; attaching is done separately below. If attachToParent is true, parent must
    // not be null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_ycorderlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutYcorderlistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Views are checked in this fixed order, so when several are missing only the first in the
      // list is reported. For example, with date and pay both absent, the error names date.
      id = R.id.complain;
      Button complain = ViewBindings.findChildViewById(rootView, id);
      if (complain == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.imageView32;
      ImageView imageView32 = ViewBindings.findChildViewById(rootView, id);
      if (imageView32 == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.pay;
      Button pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.school;
      TextView school = ViewBindings.findChildViewById(rootView, id);
      if (school == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.teacher;
      TextView teacher = ViewBindings.findChildViewById(rootView, id);
      if (teacher == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view.
      return new LayoutYcorderlistBinding((RelativeLayout) rootView, complain, date, imageView32,
          messageDate, messageTitle, pay, price, school, state, teacher, textView16);
    }
    // getResourceName expands the int id left by the break into its full resource name, so the
    // message names the view id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
