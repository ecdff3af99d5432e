/*
 * Handles the opening of a OneSignal notification by cancelling the countdown timer passed to the
 * constructor and then starting a screen from the constructor's context. It starts the PDF viewer
 * when the notification carries additional data, and the home screen otherwise. The timer is
 * cancelled before the payload is read.
 */
package com.n9x.mmdexam.Model;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.n9x.mmdexam.Activity.HomeActivity;
import com.n9x.mmdexam.Activity.Pdf_View_Activity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class ExampleNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {



    Context activity;
    CountDownTimer countDownTimer;
    public ExampleNotificationOpenedHandler(Context activity, CountDownTimer countDownTimer) {
        this.activity=activity;
        this.countDownTimer=countDownTimer;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {

        try {
            countDownTimer.cancel();
            OSNotificationAction.ActionType actionType = result.getAction().getType();
            JSONObject data = result.getNotification().getAdditionalData();

            Log.e("OneSignalExample", "DATA : " + data);

            if (data != null) {

                // The value stored under "types" becomes the viewer's URL extra. If that key is
                // absent, null is passed instead.
                String url = data.optString("types", null);


                Intent intent;


                intent = new Intent(activity, Pdf_View_Activity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);





            } else {

                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
            }

            // Only a button tap (ActionTaken) logs the button id. The screen chosen above does not
            // depend on the action type.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.getAction().getActionId());
        } catch (Exception e) {
        }


    }
}
