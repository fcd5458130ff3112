package com.torvovel.esharapp.customComponent;

import android.app.Activity;

import com.torvovel.esharapp.activity.ChatScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The doctor chat's bubbles (DoctorChatArrayAdapter) for lists whose maps each hold one exchange:
 * the patient's message (KEY_PT_CHAT, KEY_PT_CHAT_DATE) shown on the right, followed by the
 * answer (KEY_PHYSIO_CHAT, KEY_PHYSIO_CHAT_DATE) on the left. The list is read when the adapter
 * is made.
 */
public class ChatArrayAdapter extends DoctorChatArrayAdapter {

    public ChatArrayAdapter(Activity a, ArrayList<HashMap<String, String>> exchanges) {
        super(a, toMessages(exchanges));
    }

    private static ArrayList<HashMap<String, String>> toMessages(ArrayList<HashMap<String, String>> exchanges) {
        ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> exchange : exchanges) {
            messages.add(message(exchange.get(ChatScreenActivity.KEY_PT_CHAT), exchange.get(ChatScreenActivity.KEY_PT_CHAT_DATE), "false"));
            messages.add(message(exchange.get(ChatScreenActivity.KEY_PHYSIO_CHAT), exchange.get(ChatScreenActivity.KEY_PHYSIO_CHAT_DATE), "true"));
        }
        return messages;
    }

    private static HashMap<String, String> message(String text, String date, String left) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ChatScreenActivity.KEY_PHYSIO_CHAT, text);
        map.put(ChatScreenActivity.KEY_PHYSIO_CHAT_DATE, date);
        map.put(ChatScreenActivity.KEY_PHYSIO_CHAT_LEFT, left);
        return map;
    }
}
