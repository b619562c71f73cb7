package com.galvonex.todonoticenew;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.todonoticenew.data.UndealTodo;
import com.galvonex.todonoticenew.helper.TodoNoticeHelper;
import com.zennoria.meeting.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do items of one type (int extra "intent_key_todo_type").
 */
public class TodoNoticeActivity extends Activity {
    public static final String INTENT_KEY_TODO_TYPE = "intent_key_todo_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_notice_activity);
        setTitle(R.string.todo_notice_title);

        // A missing extra means type 0.
        int todoType = getIntent().getIntExtra(INTENT_KEY_TODO_TYPE, 0);
        List<String> rows = new ArrayList<>();
        // getTodos returns a copy; a type with no list gives no rows.
        for (UndealTodo todo : TodoNoticeHelper.getTodos(todoType)) {
            // Items with a time of 0 or less show only their title; other times are formatted in
            // the device's time zone, followed by two spaces.
            String time = todo.time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", todo.time) + "  " : "";
            rows.add(time + todo.title);
        }
        ListView listView = findViewById(R.id.todo_notice_list);
        // The empty view is shown in place of the list when rows is empty.
        listView.setEmptyView(findViewById(R.id.todo_notice_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
