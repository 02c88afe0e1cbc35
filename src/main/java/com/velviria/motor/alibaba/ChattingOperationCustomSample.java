/*
 * Customizes the IM chat page through the kit's page-operation hooks: clicked links open in a
 * browser, phone numbers open a call, add-contact or copy menu, and the reply bar gains a location
 * button in front and a canned greeting at the end. Static helpers send a group greeting custom
 * message and a geo message built from MainActivity.myMapLocation. When an upload finishes, the
 * listener sends the file's URL as a transparent custom message through the static mConversation,
 * which must be set beforehand, then copies the uploaded file into Constant.STORE_PATH. Several
 * hooks return fixed values, such as an empty time string or a hidden title.
 */
package com.velviria.motor.alibaba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.amap.api.location.AMapLocation;
import com.velviria.motor.R;
import com.velviria.motor.activity.MainActivity;
import com.velviria.motor.alibaba.common.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingOperationCustomSample extends IMChattingPageOperateion {

    private static final String TAG = "ChattingOperationCustomSample";

    private static final int CAMERA_WITH_DATA = 60001;
    private static final int PHOTO_PICKED_WITH_DATA = 60002;

    public static final int IMAGE_CAMERA_WITH_DATA = 60003;
    private static final int IMAGE_PHOTO_PICKED_WITH_DATA = 60004;

    /**
     * Static, so one conversation is shared by every instance; the upload listener sends through
     * it.
     */
    private static YWConversation mConversation;

    /**
     * Fetched from LoginSampleHelper in the field initializer, so it is read as each instance is
     * created, before the constructor body runs.
     */
    YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();

    public static int count = 1;

    /**
     * Ids given to the custom location and greeting reply bar items.
     */
    private static int ITEM_ID_1 = 1;
    private static int ITEM_ID_2 = 2;
    private static int ITEM_ID_3 = 3;

    /**
     * Cache for haveShortVideoLibrary: the first flag holds the answer once the second says the
     * check has run; both are static, so the lookup happens once per process.
     */
    private static boolean compiledShortVideoLibrary = false;
    private static boolean haveCheckedShortVideoLibrary = false;

    /**
     * Only completion and failure do work; progress and cancellation are ignored.
     */
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            YWLog.d(TAG, "上传失败，desc = " + failReason.getMessage());
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            String downloadURL = uploadTask.getResult().url;
            YWLog.d(TAG, "上传成功， url = " + downloadURL);
            // The URL is sent before the local copy is made, and the copy is named after the URL's
            // last path segment.
            sendTransparentMessage(downloadURL);
            YWFileManager fileManager = mIMKit.getIMCore().getFileManager();
            File destinationFile = new File(getImageFilePathFromUrl(downloadURL));
            fileManager.copyFile(uploadTask.getFile(), destinationFile);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 是否显示已读未读状态
     */
    public boolean enableMsgReadStatus() {
        return true;
    }

    /**
     * 自己处理Url点击事件，用浏览器打开url
     *
     * @return 是否已经消费了该事件
     */
    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String urlString, YWConversation conversation) {
        // A toast with the raw URL appears before the browser is launched.
        IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "用户点击了url:" + urlString);

        if (!urlString.startsWith("http")) {
            urlString = "http://" + urlString;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        fragment.startActivity(intent);
        return true;
    }

    /**
     * 是否使用平台默认下边栏
     */
    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        return false;
    }

    /**
     * 是否隐藏聊天页面的title
     *
     */
    public boolean needHideTitleView(Fragment fragment, YWConversation mCurrentConversation) {
        if (mCurrentConversation.getConversationType() == YWConversationType.Tribe) {
        }
        // Returns true for every conversation type, so the title is hidden in all chats.
        return true;
    }

    private void sendTransparentMessage(String downloadUrl) {
        // The content is a JSON object whose customizeMessageType is PrivateImage and whose url is
        // the download URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customizeMessageType", CustomMessageType.IMAGE);
            jsonObject.put("url", downloadUrl);
        } catch (JSONException e) {

        }

        YWCustomMessageBody msgBody = new YWCustomMessageBody();
        msgBody.setContent(jsonObject.toString());
        msgBody.setSummary("阅后即焚");
        //如果是透传消息则一定要设置为1
        msgBody.setTransparentFlag(1);

        YWMessage transparentMessage = YWMessageChannel.createCustomMessage(msgBody);

        // Marked to be saved, then sent with 120 and a null callback, so the send outcome is not
        // observed here.
        transparentMessage.setNeedSave(true);
        mConversation.getMessageSender().sendMessage(transparentMessage, 120, null);
    }

    private String getImageFilePathFromUrl(String downloadUrl) {
        String dstFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        return Constant.STORE_PATH + dstFileName;
    }

    /**
     * Sends a group custom message whose JSON carries only customizeMessageType Greeting, with a
     * fixed summary.
     */
    public static void sendTribeCustomMessage(YWConversation conversation) {
        YWCustomMessageBody msgBody = new YWCustomMessageBody();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customizeMessageType", CustomMessageType.GREETING);
        } catch (JSONException e) {
        }
        msgBody.setContent(jsonObject.toString());
        msgBody.setSummary("您收到一个招呼");
        YWMessage message = YWMessageChannel.createTribeCustomMessage(msgBody);
        conversation.getMessageSender().sendMessage(message, 120, null);
    }

    public static void sendGeoMessage(YWConversation conversation) {
        // Reads the location cached in MainActivity; when it is null nothing is sent and the
        // caller gets no signal.
        AMapLocation myLocation = MainActivity.myMapLocation;
        if(myLocation != null) {
            YWMessage message = YWMessageChannel.createGeoMessage(myLocation.getLatitude(), myLocation.getLongitude(), myLocation.getAddress());
            conversation.getMessageSender().sendMessage(message, 120, null);
        }
    }
    /**
     * Tags written into the customizeMessageType JSON key; the private ones are still readable
     * here because Java allows access between nested classes of one top-level class.
     */
    public class CustomMessageType {
        //推送名片
        private static final String CARD = "CallingCard";
        //推送问候
        private static final String GREETING = "Greeting";
        //发送私密图片
        private static final String IMAGE = "PrivateImage";
        //阅读状态
        public static final String READ_STATUS = "PrivateImageRecvRead";
    }


    /**
     * 首次打开聊天窗口时的默认文字框内容
     *
     *
     */
    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        String defaultMessage = "";
        int convType = conversation.getConversationType().getValue();
        // Compares numeric type values: only P2P and SHOP chats get the empty default text, and
        // every other type gets null.
        if (convType != YWConversationType.P2P.getValue() && convType != YWConversationType.SHOP.getValue()) {
            return null;
        }
        return defaultMessage;
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String originalTimeString) {
        // Returns an empty string for every message, ignoring originalTimeString.
        return "";
    }

    /**
     * 聊天页面里面电话号码点击事件
     *
     */
    @Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget) {
        // Builds the menu labels; the click handler matches by label text, so renaming an entry
        // here means changing the matching comparison too.
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add("呼叫");
        itemList.add("添加到手机通讯录");
        itemList.add("复制到剪贴板");
        final String items[] = new String[itemList.size()];
        itemList.toArray(items);
        Dialog alertDialog = new WxAlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (TextUtils.equals(items[which], "呼叫")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + clickString));
                    activity.startActivity(intent);
                } else if (TextUtils.equals(items[which], "添加到手机通讯录")) {
                    // Each setType call replaces the previous type, so only the raw_contact type
                    // reaches the started activity, along with the number as the PHONE extra.
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");
                    intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, clickString);
                    activity.startActivity(intent);
                } else if (TextUtils.equals(items[which], "复制到剪贴板")) {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(clickString);
                }
            }
        }).create();
        // Touching outside or pressing back dismisses the menu; dismissal then invalidates the
        // clicked widget so it redraws.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                widget.invalidate();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Returns true for every number click, whether or not an entry is picked.
        return true;
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, final YWConversation conversation, List<ReplyBarItem> defaultItem) {
        List<ReplyBarItem> result = new ArrayList<ReplyBarItem>();
        // Every default item is kept in its original order; ids 6001 and 6002 are forced visible
        // with their listener cleared, and 6003 is hidden when the short video library is absent,
        // made visible for group chats when present, and otherwise left as it came.
        for (ReplyBarItem item : defaultItem) {
            if (item.getItemId() == 6001) {
                item.setNeedHide(false);
                item.setOnClicklistener(null);
            } else if (item.getItemId() == 6002) {
                item.setNeedHide(false);
                item.setOnClicklistener(null);
            } else if (item.getItemId() == 6003) {
                //小视频按钮
            	if (!haveShortVideoLibrary()) {
                    //没有小视频库直接把小视频按钮隐藏
                    item.setNeedHide(true);
                } else {
                    //将群组摄像头按钮打开
                    if (conversation.getConversationType() == YWConversationType.Tribe) {
                        item.setNeedHide(false);
                    }
                }
            }
            result.add(item);
        }

        ReplyBarItem item = new ReplyBarItem();
        item.setItemId(ITEM_ID_1);
        item.setItemImageRes(R.drawable.demo_reply_bar_location);
        item.setItemLabel("位置");
        item.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGeoMessage(conversation);
            }
        });
        // The location item is inserted at index 0 and the greeting appended last, so three
        // defaults give five items: location, the three defaults, Say-Hi.
        result.add(0, item);
        ReplyBarItem item3 = new ReplyBarItem();
        item3.setItemId(ITEM_ID_3);
        item3.setItemImageRes(R.drawable.demo_reply_bar_hi);
        item3.setItemLabel("Say-Hi");
        item3.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed text message into the same conversation the bar was built for.
                YWMessage sendMessage = YWMessageChannel.createTextMessage("你好，我遇到问题咯~");
                conversation.getMessageSender().sendMessage(sendMessage, 120, null);
            }
        });
        result.add(item3);
        return result;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> sendMessageList) {

        // Returns false for every request code and leaves sendMessageList untouched.
        return false;
    }

    private boolean haveShortVideoLibrary() {
        if (haveCheckedShortVideoLibrary) {
            return compiledShortVideoLibrary;
        }
        try {
            // Looking up the class by name tests whether the recording class is on the classpath;
            // a ClassNotFoundException records false and prints its trace.
            Class.forName("com.im.IMRecordVideoActivity");
            compiledShortVideoLibrary = true;
            haveCheckedShortVideoLibrary = true;
        } catch (ClassNotFoundException e) {
            compiledShortVideoLibrary = false;
            haveCheckedShortVideoLibrary = true;
            e.printStackTrace();
        }
        return compiledShortVideoLibrary;
    }

    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage ywMessage, YWConversation conversation, String userId) {
        // Returns 0 for every message.
        return 0;
    }

    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String systemMessageContent) {
        // Returns an empty string in place of any system message content.
        return "";
    }
}
