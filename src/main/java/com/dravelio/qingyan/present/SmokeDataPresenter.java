/*
 * Requests the user's smoke data and republishes the outcome as a SmokeDataEvent on the default
 * EventBus. Before the request it loads the stored smoke settings into SmokeManager when a
 * positive product id is saved. On success it stores the body locally and sets reminders from its
 * remind frequency; on failure it posts an event with state FAIL. Either way the event id is the
 * listener's mTaskId, so subscribers can match the reply to their request.
 */
package com.dravelio.qingyan.present;

import com.dravelio.qingyan.MyApplication;
import com.dravelio.qingyan.controller.BaseController;
import com.dravelio.qingyan.controller.TTBaseListener;
import com.dravelio.qingyan.controller.UserController;
import com.dravelio.qingyan.dao.SmokeDataDto;
import com.dravelio.qingyan.entity.SmokeSettingsEntity;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.SmokeDataEvent;
import com.dravelio.qingyan.manage.SmokeManager;
import com.dravelio.qingyan.service.AlertUtil;
import com.dravelio.qingyan.util.SmokeDataStoreUtil;
import com.vanpro.data.core.http.response.HttpError;

import de.greenrobot.event.EventBus;

public class SmokeDataPresenter {

    public void requstSmokeData() {
        SmokeSettingsEntity smokeSettingsEntity = SmokeDataStoreUtil.getSmokeSetting();
        // Without a saved positive product id, SmokeManager keeps whatever settings it already
        // held.
        if (smokeSettingsEntity != null && smokeSettingsEntity.getSmokeProductId() > 0) {
            SmokeManager.getInstance().setSmokeSetting(smokeSettingsEntity.getSmokeProductId(),
                    smokeSettingsEntity.getSmokeProductCount(), smokeSettingsEntity.getTarContent());
        }
        UserController.getSmokeData(new TTBaseListener() {
            @Override
            public void success(Object obj) {
                SmokeDataDto dto = (SmokeDataDto) obj;
                SmokeDataEvent event = new SmokeDataEvent();
                event.id = mTaskId;
                // isReqSucc receives the event as well as the reply; the event is posted whether
                // or not this check passes.
                if (BaseController.isReqSucc(dto, event)) {
                    event.data = dto.getBody();
                    SmokeDataStoreUtil.saveSmokeData(dto.getBody());

                    // Guards against a null body or settings before the reminder frequency is
                    // read.
                    if(dto.getBody() != null && dto.getBody().getSmokeSettings() != null){
                        AlertUtil.set(MyApplication.getInstance(),dto.getBody().getSmokeSettings().getRemindFreq());
                    }
                }

                EventBus.getDefault().post(event);
            }

            @Override
            public void fail(HttpError error) {
                SmokeDataEvent event = new SmokeDataEvent();
                event.state = DataEvent.FAIL;
                event.id = mTaskId;
                EventBus.getDefault().post(event);
            }
        });
    }
}
