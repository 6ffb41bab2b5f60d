/*
 * Copies the launching Intent's extras into the activity's fields: two Parcelable beans and four
 * strings, each read under the key that matches the field's name. A missing extra leaves its field
 * null.
 */
package lannonor.com.jslc.activity;

import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TimingMenuClassActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be a TimingMenuClassActivity, and the fields written here must
    // be visible to this class from the same package.
    TimingMenuClassActivity substitute = (TimingMenuClassActivity)target;
    substitute.timing = substitute.getIntent().getParcelableExtra("timing");
    substitute.simulator = substitute.getIntent().getParcelableExtra("simulator");
    substitute.canExam = substitute.getIntent().getStringExtra("canExam");
    substitute.isTrainCy = substitute.getIntent().getStringExtra("isTrainCy");
    substitute.examSubject = substitute.getIntent().getStringExtra("examSubject");
    substitute.hasSubject2Lesson = substitute.getIntent().getStringExtra("hasSubject2Lesson");
  }
}
