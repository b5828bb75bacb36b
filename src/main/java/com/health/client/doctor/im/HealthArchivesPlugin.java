/*
 * Adds a health archives button to the RongIM input extension. On click it chooses an activity
 * from the conversation type and from whether the target id matches a stored patient, the stored
 * expert IM user id or a stored doctor. It starts that activity for a plugin result with request
 * code 213 and the isArchivesData and isshare extras. When the activity returns an
 * IMHealthArchives in the data extra, onActivityResult turns it into JSON with Gson and sends it
 * to the same target through SendMessageUtil. onClick fills the context, conversationType and
 * targetId fields that onActivityResult reads, so it must run first.
 */
package com.health.client.doctor.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.utils.GsonUtil;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientSingleSelectListActivityNew;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class HealthArchivesPlugin implements IPluginModule{
    private static final String TAG = HealthDataPlugin.class.getSimpleName();
    private Conversation.ConversationType conversationType;
    private Context context;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.ic_im_replaybar_health_archives);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.health_file);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The application context is kept because it outlives the fragment. It is later passed to
        // SendMessageUtil.
        context = currentFragment.getActivity().getApplicationContext();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Both lookups use the target id. A row from PatientDao takes precedence over the expert
        // check and the DoctorDao result.
        final UserInfo userInfo = PatientDao.getInstance().queryByUid(new String[]{targetId});
        final DoctorInfo dInfo = DoctorDao.getInstance().queryByUid(new String[]{targetId});
        // Read from shared preferences and compared with targetId below to detect the expert
        // conversation.
        String expertUserId=SharedPreferencesUtil.getString(context, "Expert_ImUserId", "Expert_ImUserId", "");
        // Group chats open the patient selection list, while discussions open the archive title
        // screen, whatever the target.
        if(conversationType.equals(Conversation.ConversationType.GROUP)){
            Intent group = new Intent(context, PatientSingleSelectListActivityNew.class);
            group.putExtra("isArchivesData", true);
            group.putExtra("isshare", true);
            extension.startActivityForPluginResult(group, 213, this);
        }else if(conversationType.equals(Conversation.ConversationType.DISCUSSION)){
            Intent intent=new Intent(context, HealthArchivesTitleActivity.class);
            intent.putExtra("isArchivesData", true);
            intent.putExtra("isshare", true);
            extension.startActivityForPluginResult(intent, 213, this);
        }else{
            // For a stored patient, both branches start the same title activity with the same
            // extras, so the conversation type makes no difference.
            if(userInfo!=null) {
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent=new Intent(context, HealthArchivesTitleActivity.class);
                    intent.putExtra("isArchivesData", true);
                    intent.putExtra("isshare", true);
                    extension.startActivityForPluginResult(intent, 213, this);
                } else {
                    Intent intent=new Intent(context, HealthArchivesTitleActivity.class);
                    intent.putExtra("isArchivesData", true);
                    intent.putExtra("isshare", true);
                    extension.startActivityForPluginResult(intent, 213, this);
                }
            }else{
                // For the expert target, a private chat opens the title screen and any other type
                // opens the patient selection list.
                if(expertUserId.equals(targetId)){
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        Intent intent=new Intent(context, HealthArchivesTitleActivity.class);
                        intent.putExtra("isArchivesData", true);
                        intent.putExtra("isshare", true);
                        extension.startActivityForPluginResult(intent, 213, this);
                    } else {
                        Intent intent=new Intent(context, PatientSingleSelectListActivityNew.class);
                        intent.putExtra("isArchivesData", true);
                        intent.putExtra("isshare", true);
                        extension.startActivityForPluginResult(intent, 213, this);
                    }
                }else{
                    // Any other target needs a stored doctor. Without one, only an Error toast is
                    // shown and no activity starts.
                    if(dInfo!=null){
                        Intent intent=new Intent(context, HealthArchivesTitleActivity.class);
                        intent.putExtra("isArchivesData", true);
                        intent.putExtra("isshare", true);
                        extension.startActivityForPluginResult(intent, 213, this);
                    }else {
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is treated as OK, so sending depends only on request code 213 and a
        // non-null data Intent.
        if(resultCode == Activity.RESULT_CANCELED){
            resultCode = Activity.RESULT_OK;
        }
        if(resultCode == Activity.RESULT_OK && requestCode == 213 && data != null){
            IMHealthArchives healthArchives = (IMHealthArchives) data.getSerializableExtra("data");
            // The JSON is built before the null check, but the message is sent only when the data
            // extra held an IMHealthArchives.
            String jsonObject = GsonUtil.createGson().toJson(healthArchives);
            if(healthArchives != null){
                SendMessageUtil sendMsg = new SendMessageUtil(context);
                sendMsg.sendP2PHealthArchives(jsonObject,targetId,conversationType);
            }
        }
    }
}
