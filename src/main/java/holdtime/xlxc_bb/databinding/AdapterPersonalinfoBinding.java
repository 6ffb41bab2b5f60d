/*
 * Gives typed access to the four named children of an adapter_personalinfo layout instance, one
 * ImageView and three TextView, beneath a RelativeLayout root. inflate builds the tree and bind
 * checks that every child exists before building the object, so a constructed binding never holds
 * a null view.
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

public final class AdapterPersonalinfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView64;

  @NonNull
  public final TextView infoContent;

  @NonNull
  public final TextView infoDetail;

  @NonNull
  public final TextView infoTitle;

  /**
   * Only bind calls this, and only after all four lookups returned non-null views.
   */
  private AdapterPersonalinfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView64, @NonNull TextView infoContent, @NonNull TextView infoDetail,
      @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.imageView64 = imageView64;
    this.infoContent = infoContent;
    this.infoDetail = infoDetail;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPersonalinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPersonalinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps root as the inflated layout itself. The parent, when present, supplies
    // layout params and is attached below only on request.
    View root = inflater.inflate(R.layout.adapter_personalinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPersonalinfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run image, content, detail, title. The first one that returns null breaks out with
    // id set to its id, and the remaining lookups are skipped.
    missingId: {
      id = R.id.imageView64;
      ImageView imageView64 = ViewBindings.findChildViewById(rootView, id);
      if (imageView64 == null) {
        break missingId;
      }

      id = R.id.info_content;
      TextView infoContent = ViewBindings.findChildViewById(rootView, id);
      if (infoContent == null) {
        break missingId;
      }

      id = R.id.info_detail;
      TextView infoDetail = ViewBindings.findChildViewById(rootView, id);
      if (infoDetail == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a RelativeLayout and throws ClassCastException
      // otherwise.
      return new AdapterPersonalinfoBinding((RelativeLayout) rootView, imageView64, infoContent,
          infoDetail, infoTitle);
    }
    // Turns the failed id into a readable resource name, then reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
