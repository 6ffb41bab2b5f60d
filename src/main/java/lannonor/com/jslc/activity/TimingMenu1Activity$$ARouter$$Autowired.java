/*
 * Fills the timing and simulator fields of a TimingMenu1Activity from the Parcelable extras of the
 * intent that launched it, when ARouter injection runs.
 */
package lannonor.com.jslc.activity;

import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TimingMenu1Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TimingMenu1Activity substitute = (TimingMenu1Activity)target;
    // Either extra may be absent, and getParcelableExtra then leaves that field null.
    substitute.timing = substitute.getIntent().getParcelableExtra("timing");
    substitute.simulator = substitute.getIntent().getParcelableExtra("simulator");
  }
}
