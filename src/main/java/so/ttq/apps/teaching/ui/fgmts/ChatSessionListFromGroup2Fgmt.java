/*
 * Chat session list fixed to the "group2" type that opens chats in ChatingAty instead of the
 * contact actions screen.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.Nullable;

import so.ttq.apps.teaching.ui.atys.ChatingAty;

public class ChatSessionListFromGroup2Fgmt extends ChatSessionListFgmt {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any arguments in onCreate, before onViewCreated reads KEY_API_TYPE.
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putString(KEY_API_TYPE, "group2");
    }

    @Override
    public void showChat(long memberId, long imChatId, long pid, String nickname, String avatar) {
        startActivity(ChatingAty.enterIntent(memberId, imChatId, pid, nickname));
    }
}
