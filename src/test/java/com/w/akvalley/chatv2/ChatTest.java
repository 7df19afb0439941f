/*
 * Drives the JMessageClient IM client through ChatActivityV2 and ChatFrangment. Users are
 * registered and then signed in one after another, so messages sent from one account are later
 * read from another account's open chat or conversation list. Register and login callbacks assert
 * a zero result code. Lists are measured and laid out by hand so that rows exist as child views
 * before they are read.
 */
package com.w.akvalley.chatv2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Counts the users made in this run; newUser increments it before use, so the first name ends
     * in 0001.
     */
    private static int users;

    /** Registers a new IM user and returns its name. */
    private static String newUser(String nickname) {
        // The counter is padded to four digits, so the third user is 13900000003.
        String name = "1390000" + String.format("%04d", ++users);
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(nickname);
        // The callback fails the test on any nonzero code; the name is returned right after the
        // call.
        JMessageClient.register(name, "pw", info, result());
        return name;
    }

    private static void signIn(String name) {
        JMessageClient.login(name, "pw", result());
    }

    /**
     * Each call makes a new callback, and a failure message carries the client's own text.
     */
    private static BasicCallback result() {
        return new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                assertEquals(msg, 0, code);
            }
        };
    }

    /**
     * The username extra names the peer whose single conversation opens; setup runs the activity
     * through create, start and resume.
     */
    private static ActivityController<ChatActivityV2> openChat(String with, String nickname) {
        return Robolectric.buildActivity(ChatActivityV2.class,
                new Intent().putExtra("username", with).putExtra("nickname", nickname)).setup();
    }

    /**
     * The text is set first and send clicked after, so the activity reads what a user would have
     * typed.
     */
    private static void send(ChatActivityV2 chat, String text) {
        ((EditText) chat.findViewById(R.id.et_send)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * The adapter count is the number of message bubbles, read without laying the list out.
     */
    private static int bubbles(ChatActivityV2 chat) {
        return ((RecyclerView) chat.findViewById(R.id.recyc)).getAdapter().getItemCount();
    }

    @Test
    public void sentMessagesShowInTheOtherUsersConversationList() throws Exception {
        String zhang = newUser("小张");
        String li = newUser("小李");
        signIn(zhang);
        ActivityController<ChatActivityV2> chat = openChat(li, "小李");
        send(chat.get(), "你好");
        send(chat.get(), "明天见");
        assertEquals(2, bubbles(chat.get()));
        chat.destroy();

        // Signed in as the receiver, the list built next must show the sender's conversation with
        // its latest message.
        signIn(li);
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new ChatFrangment());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv);
        // Measure and layout at 1000 by 1000 make the RecyclerView create its rows; without them
        // getChildAt(0) has no child to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("小张", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("明天见", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // Clicking a row only records the started intent, so the chat with that peer is then
        // opened by hand.
        row.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(zhang, intent.getStringExtra("username"));
        ChatActivityV2 reply = openChat(zhang, "小张").get();
        // The reply screen loads the stored history, so both messages sent earlier show up.
        assertEquals(2, bubbles(reply));
    }

    @Test
    public void anOpenChatShowsArrivingMessagesAndTheListRefreshesWhenItCloses() throws Exception {
        String wang = newUser("老王");
        String zhao = newUser("老赵");
        signIn(zhao);
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new ChatFrangment());
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv);
        assertEquals(0, list.getAdapter().getItemCount());
        // The chat is opened while signed in as the list owner; accounts are then switched to send
        // messages to that owner.
        final ActivityController<ChatActivityV2> chat = openChat(wang, "老王");

        // a third user's message stays out; events arrive in order, so it is in before 在吗
        signIn(newUser("老孙"));
        // Sent by a third user to the same owner, so it must not show in the open chat with the
        // other peer.
        JMessageClient.sendMessage(Conversation.createSingleConversation(zhao).createSendMessage(new TextContent("打扰一下")));
        signIn(wang);
        Conversation conversation = Conversation.createSingleConversation(zhao);
        JMessageClient.sendMessage(conversation.createSendMessage(new TextContent("在吗")));
        // Messages arrive asynchronously, so the test polls until the last item is the expected
        // text; the single bubble then shows the third user's message was left out.
        TestBackend.waitFor(() -> chat.get().datas.size() > 0
                && "在吗".equals(chat.get().datas.get(chat.get().datas.size() - 1).getContent()));
        assertEquals(1, bubbles(chat.get()));

        signIn(zhao);
        // Closing the chat while the owner is signed in refreshes the list; idling the looper runs
        // that refresh before the rows are counted.
        chat.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 老孙's message has a conversation of its own
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** An image message, as other clients send them; the app itself sends only text. */
    private static class ImageContent extends MessageContent {
    }

    @Test
    public void anImageMessageShowsAsAPlaceholderInTheChatAndTheList() throws Exception {
        String qian = newUser("小钱");
        String zhou = newUser("小周");
        signIn(qian);
        // Sent before the receiver opens the chat, so it is read back from stored history.
        JMessageClient.sendMessage(Conversation.createSingleConversation(zhou).createSendMessage(new ImageContent()));
        signIn(zhou);
        final ActivityController<ChatActivityV2> chat = openChat(qian, "小钱"); // the stored one
        // Content that is not text shows as this placeholder, both from history here and as it
        // arrives below.
        assertEquals("[非文字消息]", chat.get().datas.get(0).getContent());

        signIn(qian);
        JMessageClient.sendMessage(Conversation.createSingleConversation(zhou).createSendMessage(new ImageContent()));
        TestBackend.waitFor(() -> chat.get().datas.size() == 2); // the arriving one
        assertEquals("[非文字消息]", chat.get().datas.get(1).getContent());

        signIn(zhou);
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new ChatFrangment());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The list row's last-message text uses the same placeholder.
        assertEquals("[非文字消息]", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aRowReusedForAConversationWithoutMessagesKeepsNothingOfTheLastOne() throws Exception {
        String wu = newUser("老吴");
        String zheng = newUser("老郑");
        String feng = newUser("老冯");
        signIn(wu);
        JMessageClient.sendMessage(Conversation.createSingleConversation(zheng).createSendMessage(new TextContent("开会了")));
        signIn(zheng);
        // Opening and closing a chat with nothing sent leaves a conversation without messages,
        // which becomes the list's second row.
        openChat(feng, "老冯").destroy(); // opened, nothing sent
        TestHostActivity host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new ChatFrangment());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("开会了", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // Rebinds the first row's holder to position 1 as a recycled view would be; its content
        // must come out empty and not keep the earlier text.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("老冯", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
