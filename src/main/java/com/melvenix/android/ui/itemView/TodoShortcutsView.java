package com.melvenix.android.ui.itemView;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.event.RefreshEvent;
import com.melvenix.android.util.EventBusUtils;
import com.windoor.yzj.R;
import com.galvonex.common.util.FileIoUtils;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.language.LanguageUtils;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.helper.TodoNoticeHelper;
import com.galvonex.todonoticenew.data.TodoNotice;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

public class TodoShortcutsView {
    private View rootView;
    private TodoNotice notice;
    private Context mContext;
    private SparseArray<ImageView> shortcutIcons = new SparseArray<>();
    private SparseArray<Badge> shortcutBadges = new SparseArray<>();

    /**
     * Pins a badge to the top end of the given shortcut view, with an initial number of 0 and no
     * shadow.
     */
    private Badge createBadge(View target) {
        return new QBadgeView(mContext).bindTarget(target)
                .setBadgeBackgroundColor(mContext.getResources().getColor(R.color.fc31))
                .setBadgePadding(7.0F, true)
                .setBadgeNumber(0).setBadgeGravity(Gravity.TOP | Gravity.END)
                .setShowShadow(false)
                .setBadgeText(null)
                .setGravityOffset(18.0F, 0.0F, true);
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = (int) view.getTag();

                    //跳转到对应的页面
                    Intent intent = new Intent(mContext, TodoNoticeActivity.class);
                    intent.putExtra(TodoNoticeActivity.INTENT_KEY_TODO_TYPE, type);
                    mContext.startActivity(intent);

                    //更新未读消息数量
                    TodoNoticeHelper.markTodoTypeRead(type);
                    // Uses the notice from setNotice, not the one last given to updateCounts.
                    // Without setNotice the local count is left as it is.
                    if (notice != null) {
                        notice.clearTodoCount(type);
                    }
                    // The event is posted after the type is marked read and its count cleared, so
                    // listeners see the cleared state.
                    EventBusUtils.post(new RefreshEvent());
                }
            });
        }
    }

    /**
     * Use this rather than the bare constructor, since shortcuts exist only after init.
     */
    public static TodoShortcutsView create(Context context) {
        TodoShortcutsView view = new TodoShortcutsView();
        view.init(context);
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    public void setNotice(TodoNotice notice) {
        this.notice = notice;
    }

    /**
     * Expects icons and badges keyed 0, 1, -1 and 3, as the built-in list provides. For each type,
     * a positive count shows a bright icon with that number; a zero count sets the badge to 0. The
     * icon stays bright only if the matching pending entry exists and isEffective. For example,
     * waitReadCount 3 gives a bright icon with badge 3.
     */
    public void updateCounts(TodoNotice notice) {
        //更新待通知数量
        if (notice.waitReadCount > 0) {
            shortcutIcons.get(0).setImageResource(R.drawable.todo_shortcut_notify_icon_bright);
            shortcutBadges.get(0).setBadgeNumber(notice.waitReadCount);
        } else {
            shortcutBadges.get(0).setBadgeNumber(0);
            if (notice.waitReadUndealtodo != null && notice.waitReadUndealtodo.isEffective()) {
                shortcutIcons.get(0).setImageResource(R.drawable.todo_shortcut_notify_icon_bright);
            } else {
                shortcutIcons.get(0).setImageResource(R.drawable.todo_shortcut_notify_icon_gray);
            }
        }

        //更新待审批数量
        if (notice.waitApprovalCount > 0) {
            shortcutIcons.get(1).setImageResource(R.drawable.todo_shortcut_approvals_icon_bright);
            shortcutBadges.get(1).setBadgeNumber(notice.waitApprovalCount);
        } else {
            shortcutBadges.get(1).setBadgeNumber(0);
            if (notice.waitApprovalUndealtodo != null && notice.waitApprovalUndealtodo.isEffective()) {
                shortcutIcons.get(1).setImageResource(R.drawable.todo_shortcut_approvals_icon_bright);
            } else {
                shortcutIcons.get(1).setImageResource(R.drawable.todo_shortcut_approvals_icon_gray);
            }
        }

        //更新@我数量
        if (notice.atCount > 0) {
            shortcutIcons.get(-1).setImageResource(R.drawable.todo_shortcut_at_icon_bright);
            shortcutBadges.get(-1).setBadgeNumber(notice.atCount);
        } else {
            shortcutBadges.get(-1).setBadgeNumber(0);
            if (notice.atUndealtodo != null && notice.atUndealtodo.isEffective()) {
                shortcutIcons.get(-1).setImageResource(R.drawable.todo_shortcut_at_icon_bright);
            } else {
                shortcutIcons.get(-1).setImageResource(R.drawable.todo_shortcut_at_icon_gray);
            }
        }

        //更新稍后处理数量
        if (notice.laterProcessCount > 0) {
            shortcutIcons.get(3).setImageResource(R.drawable.todo_shortcut_later_icon_bright);
            shortcutBadges.get(3).setBadgeNumber(notice.laterProcessCount);
        } else {
            shortcutBadges.get(3).setBadgeNumber(0);
            if (notice.laterProcesstodo != null && notice.laterProcesstodo.isEffective()) {
                shortcutIcons.get(3).setImageResource(R.drawable.todo_shortcut_later_icon_bright);
            } else {
                shortcutIcons.get(3).setImageResource(R.drawable.todo_shortcut_later_icon_gray);
            }
        }
    }

    public void init(Context context) {
        this.mContext = context;
        // Inflated with no parent; the strip is handed out through getRootView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.todo_group_list_item, null);
        LinearLayout llShortcutContainer = rootView.findViewById(R.id.todo_shortcuts_container);
        // Fallback list, used only if the asset below can't be read.
        String jsonString = "[\n" +
                "  {\n" +
                "    \"todoType\": 0,\n" +
                "    \"name\": \"待办通知\",\n" +
                "    \"nameEn\": \"To-Dos\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"todoType\": 1,\n" +
                "    \"name\": \"待审批\",\n" +
                "    \"nameEn\": \"Approvals\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"todoType\": -1,\n" +
                "    \"name\": \"@我的\",\n" +
                "    \"nameEn\": \"@Me\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"todoType\": 3,\n" +
                "    \"name\": \"稍后处理\",\n" +
                "    \"nameEn\": \"Later\"\n" +
                "  }\n" +
                "]";
        try {
            // A readable asset replaces the fallback completely, so its entries decide which
            // shortcuts and keys exist.
            InputStream in = mContext.getAssets().open("todo/todo_shortcuts.json");
            jsonString = FileIoUtils.readText(in, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<TodoShortcutItem> items = JsonUtils.fromJsonArray(jsonString, TodoShortcutItem.class);
        for (TodoShortcutItem item : items) {
            View child = LayoutInflater.from(mContext).inflate(R.layout.todo_group_item_child, null);
            child.setTag(item.getTodoType());
            ImageView ivIcon = child.findViewById(R.id.todo_shortcut_icon);
            shortcutIcons.append(item.getTodoType(), ivIcon);
            TextView tvName = child.findViewById(R.id.todo_shortcut_name);
            String name = item.getName();
            // The English name is used only when a current language is set and it is not Chinese.
            // A null language keeps the Chinese name.
            if (LanguageUtils.getCurrentLanguage() != null && !LanguageUtils.isChinese()) {
                name = item.getNameEn();
            }
            tvName.setText(name);

            setClickListeners(child);

            // Zero width with weight 1 splits the container evenly; four shortcuts each take a
            // quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            llShortcutContainer.addView(child, lp);

            // The badge is made after the child is added to the container.
            Badge badge = createBadge(child);
            shortcutBadges.append(item.getTodoType(), badge);
        }
    }
}
