/*
 * Adapts the shared map screen to a service flow: a deep link can switch the active service, and
 * while no session is active the user is sent to a waiting web page for that service. The service
 * id in AppStatus links the steps, deciding which cached customization counts and whether to fetch
 * a new one. After a session is quit, the server is asked for the active service so the user
 * returns to the waiting page. mIsStartingWeb stops this instance from launching that page twice.
 */
package com.galrafen.u.user.ui;

import android.content.Intent;
import android.net.Uri;

import com.galrafen.u.Config;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.models.service.SeeYooService;
import com.galrafen.u.models.service.ServiceListResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.service.GetActiveServiceTask;
import com.galrafen.u.network.service.GetAppCustomizationTask;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.user.R;
import com.galrafen.u.utils.AppStatus;

import java.util.List;

public class UserMapActivity extends MapActivity {
    private boolean mIsStartingWeb;

    @Override
    protected boolean manageIntent(Intent intent) {
        boolean result = true;
        Uri data = intent.getData();
        // A link counts as a service link when its path contains the service_prefix string
        // resource; every other intent goes to the base handling.
        if (data != null && data.getPath() != null && data.getPath().contains(getString(R.string.service_prefix))) {
            // The id is the text after the first colon of the last segment, e.g. x:42 splits into
            // [x, 42] and gives 42; a segment without a colon gives one part, and the intent is
            // reported unhandled.
            String[] parts = data.getLastPathSegment().split(":");
            if (parts.length > 1) {
                String newServiceId = parts[1];
                if (newServiceId != null && !newServiceId.equals(AppStatus.getServiceId())) {
                    // The cached customization belongs to the old service, so it is cleared before
                    // switching.
                    Config.getInstance().setAppCustomization(null);
                    onActiveService(newServiceId, null);
                }
                else {
                    result = false;
                }
            }
            else {
                result = false;
            }
        }
        else {
            result = super.manageIntent(intent);
        }

        return result;
    }

    @Override
    protected boolean checkSessionActive(String sessionId) {
        // The service check runs only when the base finds no active session; the base result is
        // returned unchanged.
        boolean result = super.checkSessionActive(sessionId);
        if (!result) {
            if (AppStatus.getServiceId() != null) {
                final AppCustomization appCustomization = Config.getInstance().getAppCustomization();
                // The cached customization is reused only if it has a company id and matches the
                // current service; otherwise a fresh one is requested, tagged with the session id
                // or an empty string.
                if (appCustomization != null && appCustomization.getCompanyId() != null && appCustomization.getServiceId().equals(AppStatus.getServiceId())) {
                    if (appCustomization.isActive() && !mIsStartingWeb) {
                        mIsStartingWeb = true;
                        startActivity(new Intent(this, WaitingWebViewActivity.class));
                        finish();
                    }
                }
                else {
                    GetAppCustomizationTask task = new GetAppCustomizationTask();
                    task.setTag(sessionId == null ? "" : sessionId);
                    getTaskManager().executeTask(task);
                }
            }
        }
        return result;
    }

    @Override
    protected boolean isCustomizationValid(AppCustomization appCustomization) {
        return super.isCustomizationValid(appCustomization) && appCustomization.getServiceId().equals(AppStatus.getServiceId());
    }

    @Override
    public void onExecuted(BaseResponse response, NetworkTask task) {
        // Only the reply to the request from onQuitSession carries the onQuit tag; every other
        // response goes to the base class.
        if (response instanceof ServiceListResponse && "onQuit".equals(task.getTag())) {
            List<SeeYooService> services = ((ServiceListResponse) response).getServices();
            if (services != null && !services.isEmpty()) {
                boolean result = onActiveService(services.get(0).getServiceId(), null);
                if (result && !mIsStartingWeb) {
                    mIsStartingWeb = true;
                    startActivity(new Intent(this, WaitingWebViewActivity.class));
                    finish();
                }
            }
        }
        else {
            super.onExecuted(response, task);
        }
    }

    @Override
    protected void onQuitSession(String sessionId) {
        super.onQuitSession(sessionId);

        GetActiveServiceTask task = new GetActiveServiceTask();
        task.setTag("onQuit");
        getTaskManager().executeTask(task, false);
    }
}
