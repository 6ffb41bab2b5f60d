/*
 * Binds the activity_llxxinfo layout, whose root is a ScrollView, to fourteen child views:
 * buttons, images, text views, two plain views, a RelativeLayout and a RecyclerView. Both inflate
 * overloads funnel into bind. bind checks every child in a fixed order and either builds the
 * binding with all fourteen set or throws NullPointerException naming the first ID it could not
 * find. Because every field is final and non-null, code using the binding needs no null checks,
 * but the layout must keep all of these IDs.
 */
package holdtime.xlxc_bb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import holdtime.xlxc_bb.R;

public final class ActivityLlxxinfoBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns the scrolling container rather than the content
   * inside it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button buy;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  /**
   * l1 and l2 are typed as plain View, so only View methods such as setVisibility are available on
   * them without a cast.
   */
  @NonNull
  public final View l1;

  @NonNull
  public final View l2;

  /**
   * The RecyclerView comes back without an adapter or layout manager; the caller must set both
   * before it shows anything.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TextView title1;

  @NonNull
  public final Button trylearn;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  private ActivityLlxxinfoBinding(@NonNull ScrollView rootView, @NonNull ImageView back,
      @NonNull Button buy, @NonNull ImageView img1, @NonNull ImageView img2,
      @NonNull ImageView img3, @NonNull View l1, @NonNull View l2,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rl, @NonNull TextView title1,
      @NonNull Button trylearn, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3) {
    this.rootView = rootView;
    this.back = back;
    this.buy = buy;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.l1 = l1;
    this.l2 = l2;
    this.recyclerView = recyclerView;
    this.rl = rl;
    this.title1 = title1;
    this.trylearn = trylearn;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLlxxinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLlxxinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout parameters but is not attached until the
    // check below; passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_llxxinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLlxxinfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Fourteen lookups run in declaration order from back to tv3, each setting id first. The first
    // null breaks out of the block; for example, if img2 and tv3 are both missing, the message
    // names only img2, because the remaining lookups never run.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buy;
      Button buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.l1;
      // This lookup accepts any view type because the field is declared as View.
      View l1 = ViewBindings.findChildViewById(rootView, id);
      if (l1 == null) {
        break missingId;
      }

      id = R.id.l2;
      View l2 = ViewBindings.findChildViewById(rootView, id);
      if (l2 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.trylearn;
      Button trylearn = ViewBindings.findChildViewById(rootView, id);
      if (trylearn == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      // rootView is cast to ScrollView, so this binding fits only layouts rooted in a ScrollView;
      // the arguments follow the constructor's parameter order.
      return new ActivityLlxxinfoBinding((ScrollView) rootView, back, buy, img1, img2, img3, l1, l2,
          recyclerView, rl, title1, trylearn, tv1, tv2, tv3);
    }
    // Reached only by a break, with id naming the view that failed; getResourceName converts it to
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
