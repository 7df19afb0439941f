/*
 * Shows and sends one-to-one text chat, through the JMessage client, with the user whose username
 * arrives in the launching intent. onCreate registers for JMessage events. init then finds or
 * creates the single conversation, fills datas from its stored messages and binds them to a
 * ChatAdapter. Sending a message and onEvent both append to that same datas list, refresh the
 * adapter and scroll to the newest row. onResume enters the conversation and onPause exits it,
 * while onDestroy posts an MSGEvent before unregistering.
 */
package com.w.akvalley.chatv2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.w.akvalley.MSGEvent;
import com.w.akvalley.R;
import com.w.akvalley.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatActivityV2 extends Activity {

    RecyclerView rv;

    /**
     * Rows backing chatAdapter, in display order; type 1 marks an outgoing message and 2 an
     * incoming one, matching the layouts ChatAdapter registers.
     */
    ArrayList<ChatItem> datas = new ArrayList<>();

    /**
     * Username of the other party, read from the "username" extra in init; it names the
     * conversation that onResume enters and filters the events onEvent shows.
     */
    String account_target;
    ChatAdapter chatAdapter;
    EditText et_content;
    Conversation conversation;

    TextView tv_target_account;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registering before init means onEvent can receive events from here until the matching
        // unregister in onDestroy.
        JMessageClient.registerEventReceiver(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // account_target is already set here, because init runs in onCreate, which always precedes
        // onResume.
        JMessageClient.enterSingleConversation(account_target);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ChatFrangment.onRefresh subscribes to MSGEvent and rebuilds its conversation list when
        // it arrives.
        EventBus.getDefault().post(new MSGEvent());
        JMessageClient.unRegisterEventReceiver(this);
    }

    private void init() {
        String nickname = getIntent().getStringExtra("nickname");
        account_target = getIntent().getStringExtra("username");
        tv_target_account = findViewById(R.id.tv_target_account);
        tv_target_account.setText("与"+nickname+"的会话");
        // Reuses a stored conversation when one exists and otherwise falls back to creating one,
        // so the send listener and the history loop below work on the same object.
        conversation = JMessageClient.getSingleConversation(account_target);
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(account_target);

        }

        //RecyclerView 初始化
        rv = findViewById(R.id.recyc);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);


        et_content = findViewById(R.id.et_send);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入消息内容");
                } else {
                    TextContent textContent = new TextContent(content);
                    Message msgSend = conversation.createSendMessage(textContent);
                    JMessageClient.sendMessage(msgSend);
                    // The input is cleared only after the message has been created and handed to
                    // sendMessage.
                    et_content.setText("");
                    // Row type follows the message's direction, 1 for send and 2 otherwise, as for
                    // loaded and received messages.
                    if (msgSend.getDirect() == MessageDirect.send) {
                        datas.add(new ChatItem(1,((TextContent)msgSend.getContent()).getText()));
                    } else {
                        datas.add(new ChatItem(2,((TextContent)msgSend.getContent()).getText()));
                    }
                    // chatAdapter is assigned at the end of init, after this listener is set, but
                    // a click can only happen once init has returned.
                    chatAdapter.notifyDataSetChanged();
                    // After the add, datas holds at least one row, so the index is never negative;
                    // with 5 rows it scrolls to position 4.
                    rv.scrollToPosition(datas.size() - 1);
                }
            }
        });

        if (conversation != null && conversation.getAllMessage() != null) {
            // Text messages show their text; others (image, voice ...) a placeholder, see textOf.
            for (Message message : conversation.getAllMessage()) {
                if (message.getDirect() == MessageDirect.send) {
                    datas.add(new ChatItem(1,textOf(message)));
                } else {
                    datas.add(new ChatItem(2,textOf(message)));
                }
            }
        }

        // The adapter is built over the same datas list that later appends modify, so
        // notifyDataSetChanged is enough to show them.
        chatAdapter = new ChatAdapter(datas);
        rv.setAdapter(chatAdapter);
        rv.scrollToPosition(datas.size()-1);
    }

    /**
     * Called by the JMessage client for message events once registerEventReceiver has run; the
     * list and adapter are only touched inside runOnUiThread.
     */
    public void onEvent(MessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message messageLast = event.getMessage();
                // Only the messages of this conversation, the one with account_target, are shown.
                if (!account_target.equals(messageLast.getFromUser().getUserName())) {
                    return;
                }
                if (messageLast.getDirect() == MessageDirect.send) {
                    datas.add(new ChatItem(1,textOf(messageLast)));
                } else {
                    datas.add(new ChatItem(2,textOf(messageLast)));
                }
                chatAdapter.notifyDataSetChanged();
                rv.scrollToPosition(datas.size()-1);
            }
        });
    }

    /**
     * A text message's text; any other message (image, voice ...) shows as a placeholder.
     */
    static String textOf(Message message) {
        return message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "[非文字消息]";
    }
}
