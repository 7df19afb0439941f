/*
 * Lists the JMessage conversations with their title, latest message text and sender avatar, opens
 * ChatActivityV2 for a tapped row and deletes a conversation after confirmation. onViewCreated
 * loads the list from JMessageClient.getConversationList, and setMsgAdapter builds a fresh adapter
 * over conversationArrayList each time it is called. The same reload-and-rebuild runs after a
 * delete, and also on an EventBus MSGEvent and when the fragment becomes visible or unhidden,
 * though those three do so only once an adapter exists. EventBus registration lasts from onCreate
 * to onDestroy. showDIALOG opens a separate chooser for starting a one-to-one or group
 * conversation.
 */
package com.w.akvalley.chatv2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.w.akvalley.MSGEvent;
import com.w.akvalley.R;
import com.w.akvalley.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFrangment extends Fragment {
    View root;
    private RecyclerView rv;
    /**
     * Replaced rather than changed in place on every reload; the click listeners read this field
     * at click time, which is the list the current adapter was built with.
     */
    ArrayList<Conversation> conversationArrayList;

    BaseQuickAdapter<Conversation,BaseViewHolder> adapter;
    AlertDialog deleteDialog;

    //创建会话dialog
    private Dialog dialog;
    /**
     * Shared by the three buttons of the dialog built in showDIALOG; the friend and group buttons
     * start activities by implicit action, and every click, close included, then dismisses the
     * dialog.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat_with_friend:
                    Intent intent = new Intent("intent.action.CREATE_CONVERSATION");
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    break;
                case R.id.group_chat:
                    intent = new Intent("intent.action.CREATE_GROUP");
                    startActivity(intent);
                    break;
                case R.id.close:
                    break;
                default:
                    break;
            }
            // dialog is assigned in showDIALOG before these buttons get this listener, so it is
            // set whenever a click reaches here.
            dialog.dismiss();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_chat, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add icon skips the chooser dialog and sends the same create-conversation intent,
        // with type 0, as the dialog's friend button.
        root.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("intent.action.CREATE_CONVERSATION");
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        //获取rv
        rv = root.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(manager);

        //获取会话列表
        conversationArrayList = (ArrayList<Conversation>) JMessageClient.getConversationList();

        // First call to setMsgAdapter; from here on adapter is non-null, which the refresh
        // handlers test before rebuilding.
        setMsgAdapter();

    }

    /**
     * Builds a new adapter over the current conversationArrayList and installs it on rv, replacing
     * the previous one rather than notifying it, so rv must already be set by onViewCreated.
     */
    public void setMsgAdapter(){
        adapter =  new BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_conver_list, conversationArrayList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Conversation item) {
                Message messageLast = item.getLatestMessage();
                CircleImageView cir_avatar = helper.getView(R.id.cir_avatar);
                // Conversations with no latest message show only their title, and onItemClick
                // ignores them. A reused row is cleared of the previous conversation's text and
                // avatar.
                if (messageLast == null) {
                    helper.setText(R.id.name, item.getTitle() + "").setText(R.id.content, "");
                    ImageUtils.loadCropCircleImage(mContext, null, R.drawable.icon_avatar, cir_avatar);
                    return;
                }
                // Registering ll_delete as a child click routes taps on it to onItemChildClick
                // below rather than to onItemClick.
                helper.setText(R.id.name, item.getTitle() + "")
                        .addOnClickListener(R.id.ll_delete)
                        .setText(R.id.content, ChatActivityV2.textOf(messageLast) + "");

                // The avatar is that of the latest message's sender, looked up anew on each bind.
                ImageUtils.loadCropCircleImage(mContext,messageLast.getFromUser().getAvatar(), R.drawable.icon_avatar, cir_avatar);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes conversationArrayList, the list this adapter was built over.
                if (conversationArrayList.get(position).getLatestMessage() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), ChatActivityV2.class);
                intent.putExtra("nickname", conversationArrayList.get(position).getTitle());
                // The target id becomes the "username" extra, which ChatActivityV2 uses to find or
                // create the single conversation.
                intent.putExtra("username", conversationArrayList.get(position).getTargetId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_delete) {
                    // A new dialog is built on each tap and kept in deleteDialog so the cancel
                    // button can dismiss it.
                    deleteDialog = new AlertDialog.Builder(getContext())
                            .setTitle("确定删除该会话吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the row tapped when the dialog opened; after
                                    // deleting, the list is reloaded and the adapter rebuilt so
                                    // the row disappears.
                                    JMessageClient.deleteSingleConversation(conversationArrayList.get(position).getTargetId(),"");
                                    conversationArrayList = (ArrayList<Conversation>) JMessageClient.getConversationList();
                                    setMsgAdapter();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteDialog.dismiss();
                                }
                            }).create();
                    deleteDialog.show();
                }
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "setUserVisibleHint");
        // The adapter check skips reloading until onViewCreated has set rv and built the first
        // adapter, since setMsgAdapter needs rv.
        if (!isVisibleToUser) {
            return;
        } else {
            if (adapter != null) {
                conversationArrayList = (ArrayList<Conversation>) JMessageClient.getConversationList();
                setMsgAdapter();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, where the adapter and views must be changed; ChatActivityV2
     * posts this event from onDestroy, so the list shows the latest messages after leaving a chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(MSGEvent event) {
        if (adapter != null) {
            conversationArrayList = (ArrayList<Conversation>) JMessageClient.getConversationList();
            setMsgAdapter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("tag", "onHiddenChanged");
        if (hidden) {
            //相当于Fragment的onPause
            return;
        } else {
            //相当于Fragment的onResume
            if (adapter != null) {
                conversationArrayList = (ArrayList<Conversation>) JMessageClient.getConversationList();
                setMsgAdapter();
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces the field that onClickListener dismisses.
     */
    public void showDIALOG() {
        dialog = new Dialog(getContext(), R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.create_conversation_dialog, null);
        dialogView.findViewById(R.id.chat_with_friend).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.group_chat).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.close).setOnClickListener(onClickListener);
        dialog.setContentView(dialogView);
        dialog.show();
    }
}
