/*
 * Exercises the bridge calls that work only on the local database: user binding, the login id,
 * message listing and marking, clearing, the pop-up reminder flag and the column log. Messages are
 * written straight through Util.addMessage, so each test controls msg_id, ty and add_time, and
 * then reads the list back for dev1.
 */
package com.example.msgdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import j3.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LocalStoreTest extends AppTest {
    private void message(int msgId, String ty, String addTime) throws Exception {
        // Every message is for ali1 on dev1, with a title built from msgId, so msgId 9 gives
        // title9.
        Util.addMessage(activity, new JSONObject().put("msg_id", msgId).put("ty", ty).put("aliid", "ali1")
                .put("android_id", "dev1").put("add_time", addTime).put("msg_title", "title" + msgId).toString());
    }

    private JSONArray list(int userTypes) throws Exception {
        // Type 0 lists every type, and any other value lists only that ty. An empty result comes
        // back as code 1, as type 3 shows below.
        return new JSONArray(new JSONObject(bridge.get_android_msg_list("dev1", userTypes)).getString("data"));
    }

    @Test
    public void bindsListsAndUnbindsUsers() throws Exception {
        assertEquals(1, code(bridge.getinfo("dev1")));
        assertEquals(0, code(bridge.setinfo("ali1", "login1", "dev1")));
        // The second identical setinfo gets code 1, because bindUser finds the row already there.
        assertEquals(1, code(bridge.setinfo("ali1", "login1", "dev1")));
        JSONArray users = new JSONArray(new JSONObject(bridge.getinfo("dev1")).getString("data"));
        assertEquals(1, users.length());
        // getinfo replies with the key login_id, not the column name loginId.
        assertEquals("login1", users.getJSONObject(0).getString("login_id"));
        assertEquals(0, code(bridge.del_user("ali1", "dev1")));
        // The second delete finds no row, so it gets code 1.
        assertEquals(1, code(bridge.del_user("ali1", "dev1")));
        assertEquals(1, code(bridge.getinfo("dev1")));
    }

    @Test
    public void aIdIsTheDeviceOnceAUserIsBound() throws Exception {
        // get_a_id gives code 1 until a user is bound on dev1, then code 0 with the device id as
        // data.
        assertEquals(1, code(bridge.get_a_id()));
        bridge.setinfo("ali1", "login1", "dev1");
        JSONObject reply = new JSONObject(bridge.get_a_id());
        assertEquals(0, reply.getInt("code"));
        assertEquals("dev1", reply.getString("data"));
    }

    @Test
    public void listsMessagesNewestFirstAndByType() throws Exception {
        assertEquals(1, code(bridge.get_android_msg_list("dev1", 0)));
        message(7, "1", "2026-01-01 08:00:00");
        message(8, "2", "2026-01-02 08:00:00");
        message(9, "1", "2026-01-03 08:00:00");
        JSONArray all = list(0);
        assertEquals(3, all.length());
        // The list is newest first by add_time, so the third message leads. Type 2 holds only
        // msg_id 8.
        assertEquals("title9", all.getJSONObject(0).getString("msg_title"));
        assertEquals(8, list(2).getJSONObject(0).getInt("msg_id"));
        assertEquals(1, list(2).length());
        assertEquals(1, code(bridge.get_android_msg_list("dev1", 3)));
    }

    @Test
    public void marksAMessageRead() throws Exception {
        message(7, "1", "2026-01-01 08:00:00");
        String id = String.valueOf(list(0).getJSONObject(0).getInt("id"));
        // An unknown local id gives code 1. The real id then sets mark to 1.
        assertEquals(1, code(bridge.mark_as_read("999", "7", "dev1")));
        bridge.mark_as_read(id, "7", "dev1");
        assertEquals(1, list(0).getJSONObject(0).getInt("mark"));
    }

    @Test
    public void clearsTheMessageList() throws Exception {
        message(7, "1", "2026-01-01 08:00:00");
        assertEquals(0, code(bridge.del_list("dev1")));
        // Clearing an already empty list gives code 1.
        assertEquals(1, code(bridge.del_list("dev1")));
        assertEquals(1, code(bridge.get_android_msg_list("dev1", 0)));
    }

    @Test
    public void setsAndReadsThePopUpReminder() throws Exception {
        // getPopUpReminder answers 0 before any set and 1 after. A second set answers 1.
        assertEquals(0, code(bridge.getPopUpReminder()));
        assertEquals(0, code(bridge.setPopUpReminder()));
        assertEquals(1, code(bridge.getPopUpReminder()));
        assertEquals(1, code(bridge.setPopUpReminder()));
    }

    @Test
    public void logsTheTableColumns() {
        // A user is bound first, because logTableColumns does not create the table. The log is
        // cleared so only this call's lines are searched for the loginId column.
        bridge.setinfo("ali1", "login1", "dev1");
        ShadowLog.clear();
        bridge.get_table_column("android_msg_user");
        assertTrue(ShadowLog.getLogsForTag("table_column").stream().anyMatch(log -> log.msg.endsWith(": loginId")));
    }
}
