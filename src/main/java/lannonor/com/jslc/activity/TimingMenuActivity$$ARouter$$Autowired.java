/*
 * Copies the "timing" Parcelable extra from the launching intent into TimingMenuActivity's timing
 * field. It runs when that activity calls ARouter's inject, and it also looks up the serialization
 * service on each call.
 */
package lannonor.com.jslc.activity;

import lannonor.com.jslc.bean.Timing;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TimingMenuActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        TimingMenuActivity substitute = (TimingMenuActivity)target;
        substitute.timing = substitute.getIntent().getParcelableExtra("timing");

    }
}
