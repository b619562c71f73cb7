/*
 * Robolectric tests that put the host app's list rows and widgets in a bare activity, give them
 * fixed data and check what they show and do. One test drives a RecyclerView through
 * HostListAdapter: view types come from a parallel int array, and ItemViewFactory creates the
 * holders. The others check the to-do shortcut header with its badge and the list it opens, the
 * webhook copy button, and the meeting guide flags kept in shared preferences. The private helpers
 * texts, cell and redPixels read the rendered view tree: the visible texts in order, a tagged
 * touchable cell found by its label, and a count of badge-coloured pixels. The refreshes list is
 * filled by onRefresh only while this object is registered on the default EventBus.
 */
package com.zennoria.meeting.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.checkin.view.CheckinItemView;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.robot.widget.WebHookView;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.data.UndealTodo;
import com.galvonex.todonoticenew.helper.TodoNoticeHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.event.RefreshEvent;
import com.melvenix.android.ui.itemView.BaseItemViewHolder;
import com.melvenix.android.ui.itemView.FileItemView;
import com.melvenix.android.ui.itemView.ImageItemView;
import com.melvenix.android.ui.itemView.ItemViewFactory;
import com.melvenix.android.ui.itemView.ReservationItemView;
import com.melvenix.android.ui.itemView.TodoShortcutsView;
import com.melvenix.android.ui.model.FileItemData;
import com.melvenix.android.ui.model.ListItemData;
import com.melvenix.android.ui.model.ReservationItemData;
import com.zennoria.meeting.app.helper.MeetingGuideStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The host app's list rows and widgets, shown in a plain activity with data given to them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class HostViewsTest {

    /**
     * Collects each RefreshEvent posted while this test object is registered on the default
     * EventBus. The to-do test registers only around one click, so the count it checks comes from
     * that click alone.
     */
    private final List<RefreshEvent> refreshes = new ArrayList<>();

    /**
     * EventBus finds this subscriber by the annotation and calls it on each post, so it must stay
     * public and take exactly one RefreshEvent.
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {
        refreshes.add(event);
    }

    /** A list whose rows ItemViewFactory creates, one view type per row (the README example). */
    static class HostListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
        private final Activity activity;
        private List<ListItemData> items;
        /**
         * Holds one view type per position, indexed like items. It must be at least as long as
         * items, or getItemViewType throws ArrayIndexOutOfBoundsException for the later rows.
         */
        private final int[] types;
        /**
         * Passed to every holder the factory creates, so all rows report taps to the same
         * callback.
         */
        private final BaseItemViewHolder.ItemClickListener listener;

        HostListAdapter(Activity activity, List<ListItemData> items, int[] types,
                        BaseItemViewHolder.ItemClickListener listener) {
            this.activity = activity;
            this.items = items;
            this.types = types;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is looked up by position, not derived from the item, so the array and the
            // list must be kept aligned whenever either changes.
            return types[position];
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The factory picks the holder class from viewType. In the test, 2 gives a
            // FileItemView, 3 an ImageItemView, 11 a ReservationItemView and 4 a CheckinItemView.
            return ItemViewFactory.create(activity, parent, viewType, listener);
        }

        @Override
        public void onBindViewHolder(BaseItemViewHolder holder, int position) {
            // Each holder gets the whole list plus its position, and the adapter does no binding
            // of its own per type.
            holder.bindData(items, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void listRowsThroughItemViewFactory() throws Exception {
        // setup() takes the activity to resumed, which gives the RecyclerView a window to lay out
        // in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long uploaded = 1714572000000L;
        FileItemData pdf = new FileItemData(file("Budget.pdf", "pdf", 2048, uploaded, "Bob", false), true);
        // The folder row gets a null extension, a null owner and zero length; the test checks that
        // it still shows its name.
        FileItemData folder = new FileItemData(file("Designs", null, 0, uploaded, null, true), false);
        FileItemData photo = new FileItemData(file("Team.jpg", "jpg", 1000, uploaded, null, false), true);
        // Only the photo gets a file id; its cell is checked only for its holder type, its width
        // and its check box.
        photo.getFileInfo().setFileId("f1");
        XVideoReservation reservation = new XVideoReservation();
        reservation.title = "Weekly sync";
        reservation.startTime = uploaded;
        List<ListItemData> items = Arrays.asList(new ListItemData("Files"), pdf, folder, photo,
                new ReservationItemData(reservation), new ListItemData("Type one"), new ListItemData("Check-in"),
                new ListItemData("Leave"), new ListItemData("Type six"));
        // One type per item, in order. The pdf and the folder share type 2, the photo is 3 and the
        // reservation 11; the plain items use 0, 1, 4, 5 and 6.
        int[] types = {0, 2, 2, 3, 11, 1, 4, 5, 6};
        List<Integer> clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The listener records every tap position and flips the checked flag of file items, so the
        // test can see both which rows reported taps and that the selection state followed.
        list.setAdapter(new HostListAdapter(activity, items, types, (v, position) -> {
            // every row has this listener; a selectable file: the tap toggles it
            clicked.add(position);
            if (items.get(position) instanceof FileItemData) {
                FileItemData item = (FileItemData) items.get(position);
                item.setChecked(!item.isChecked());
            }
        }));
        activity.setContentView(list);
        // Every row needs a holder before any lookup, so all nine must be laid out at once. The
        // test relies on the configured screen size being tall enough for that.
        MeetingTestSupport.waitFor(() -> list.getChildCount() == items.size());

        FileItemView pdfRow = (FileItemView) list.findViewHolderForAdapterPosition(1);
        // Day and time are formatted in the JVM's default time zone, the same zone the row is
        // expected to use, so the expected texts hold in any zone.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(uploaded));
        String time = new SimpleDateFormat("HH:mm").format(new Date(uploaded));
        // The row shows name, day, owner, time and size, in that order. 2048 bytes is expected as
        // "2.0 KB", that is divided by 1024 and shown with one decimal.
        assertEquals(Arrays.asList("Budget.pdf", day, "Bob", time, "2.0 KB"), texts(pdfRow.itemView));
        assertTrue(texts(list.findViewHolderForAdapterPosition(2).itemView).contains("Designs"));
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof ImageItemView);
        // The expected texts are the reservation title, a start line built from the same day and
        // time strings, and a single right-pointing angle quotation mark as the arrow.
        assertEquals(Arrays.asList("Weekly sync", "Starts at " + day + " " + time, "\u203a"),
                texts(((ReservationItemView) list.findViewHolderForAdapterPosition(4)).itemView));
        assertTrue(list.findViewHolderForAdapterPosition(6) instanceof CheckinItemView);
        // The type-6 row shows only its own item's text and nothing else visible.
        assertEquals(Collections.singletonList("Type six"), texts(list.findViewHolderForAdapterPosition(8).itemView));

        // A tap on the pdf row's itemView reports position 1, and through the listener it turns
        // the pdf's checked flag on.
        pdfRow.itemView.performClick();
        ImageItemView cell = (ImageItemView) list.findViewHolderForAdapterPosition(3);
        // The image cell is sized to a third of the screen width in pixels, using integer
        // division; a 1080-pixel-wide display would give 360.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3, cell.imageView.getLayoutParams().width);
        // The photo is toggled through its own check box rather than through the row, and that
        // still reports position 3.
        cell.mCheckBox.performClick();
        // For the plain row, the click target is its title view, not the itemView.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_view_plain_title).performClick();
        // Taps are recorded in the order they happened: pdf (1), photo (3), then the plain row
        // (0).
        assertEquals(Arrays.asList(1, 3, 0), clicked);
        // Both file items ended up checked after one tap each, and the photo cell's check box
        // shows the same state as its data item.
        assertTrue(pdf.isChecked() && photo.isChecked() && cell.mCheckBox.isChecked());
    }

    @Test
    public void todoShortcutsShowCountsAndOpenTheirList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Seeds one undealt to-do for type 1. The list opened later must show exactly this entry:
        // its formatted date-time, two spaces, then its title.
        TodoNoticeHelper.setTodos(1, Collections.singletonList(new UndealTodo("Approve travel costs", 1714572000000L)));
        TodoNotice notice = new TodoNotice();
        // A non-zero approval count puts the badge on the Approvals cell; the @Me cell has a
        // notice but, per the assertion below, no badge.
        notice.waitApprovalCount = 2;
        notice.atUndealtodo = new UndealTodo("Bob mentioned you", 0);
        TodoShortcutsView shortcuts = TodoShortcutsView.create(activity);
        shortcuts.setNotice(notice);
        // updateCounts is given the same notice before layout here, and it is called again after
        // the click to redraw the badges.
        shortcuts.updateCounts(notice);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(shortcuts.getRootView());
        // A second view is placed below the header to check that the shortcuts do not take the
        // whole height of the vertical layout.
        View below = new WebHookView(activity);
        page.addView(below);
        activity.setContentView(page);
        // A width above zero means a layout pass has run, so the heights and pixel draws checked
        // below are valid.
        MeetingTestSupport.waitFor(() -> shortcuts.getRootView().getWidth() > 0);
        // the header leaves room for what comes under it
        assertTrue(below.getHeight() > 0);

        View root = shortcuts.getRootView();
        assertEquals(Arrays.asList("To-Dos", "Approvals", "@Me", "Later"), texts(root));
        // cell() matches a touchable view that carries a tag, so a clickable child with the same
        // label is not returned instead.
        View approvals = cell(root, "Approvals");
        // The badge is drawn as part of the cell's parent, so the parent is what gets rendered and
        // counted.
        assertTrue(redPixels((View) approvals.getParent()) > 0);
        assertEquals(0, redPixels((View) cell(root, "@Me").getParent()));

        // Registered only around the click so that refreshes counts what this tap posts.
        // Unregistering in finally keeps a failing click from leaving this object subscribed for
        // later tests.
        EventBus.getDefault().register(this);
        try {
            approvals.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("intent_key_todo_type", 0));
        // Opening the list marks that type as read and posts exactly one RefreshEvent.
        assertFalse(TodoNoticeHelper.isTodoTypeUnread(1));
        assertEquals(1, refreshes.size());
        // Redrawing with the same notice now shows no badge, so the read state decides the badge
        // and not only the count.
        shortcuts.updateCounts(notice);
        assertEquals(0, redPixels((View) approvals.getParent()));

        // The captured intent is replayed to build the list activity, so the type extra decides
        // which entries it loads.
        TodoNoticeActivity todoList = Robolectric.buildActivity(TodoNoticeActivity.class, intent).setup().get();
        assertEquals(Collections.singletonList(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1714572000000L))
                + "  Approve travel costs"),
                texts(todoList.findViewById(R.id.todo_notice_list)));
    }

    @Test
    public void webHookViewCopiesTheWebhook() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebHookView webHook = new WebHookView(activity);
        // The copy button is expected to put this exact string on the clipboard as the first item
        // of the primary clip, and to show the "Copied" toast.
        webHook.setWebHook("https://robot.example.org/hook?token=abc");
        activity.setContentView(webHook);
        webHook.findViewById(R.id.act_group_robot_done_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://robot.example.org/hook?token=abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meetingGuideFlagsKeptInPreferences() {
        // Both flags start unset in the fresh application that Robolectric creates for each test.
        assertFalse(MeetingGuideStatus.isFirstGuideShown() || MeetingGuideStatus.isSecondGuideShown());
        // The second flag is set before the first, to show that the two are independent of each
        // other.
        MeetingGuideStatus.markSecondGuideShown();
        assertFalse(MeetingGuideStatus.isFirstGuideShown());
        assertTrue(MeetingGuideStatus.isSecondGuideShown());
        MeetingGuideStatus.markFirstGuideShown();
        assertTrue(MeetingGuideStatus.isFirstGuideShown() && MeetingGuideStatus.isSecondGuideShown());
        // Both flags live in one int under one preference key; with both set it reads 3, which
        // fits one bit per guide.
        assertEquals(3, org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getInt("meeting_guide_status", 0));
    }

    /**
     * Builds the file info that rows are fed. The upload time is stored as the decimal string of
     * the millisecond value; a null extension or owner is passed through unchanged.
     */
    private static KdFileInfo file(String name, String ext, long length, long uploaded, String owner, boolean folder) {
        KdFileInfo info = new KdFileInfo();
        info.setFileName(name);
        info.setFileExt(ext);
        info.setFileLength(length);
        info.setUploadDate(String.valueOf(uploaded));
        info.setOwnerName(owner);
        info.setFolder(folder);
        return info;
    }

    /** The shown texts under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone subtree contributes nothing, so hidden labels never appear in the
        // expected lists.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped so that blank labels do not shift positions in the expected
        // lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Walks depth-first with children in index order, which gives top-to-bottom reading order
        // for simple linear layouts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shortcut cell whose name is the given text. */
    private static View cell(View root, String name) {
        // getTouchables lists the focusable and clickable views in the tree; requiring a tag picks
        // the cell itself over any clickable child inside it.
        for (View v : root.getTouchables()) {
            if (texts(v).contains(name) && v.getTag() != null) {
                return v;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Pixels of the badge colour drawn by the view. */
    private static int redPixels(View view) {
        // Needs a laid-out view: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Counts exact ARGB matches only, so blended edge pixels are missed; the tests therefore
        // check only zero against non-zero.
        int badge = view.getResources().getColor(R.color.fc31);
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == badge ? 1 : 0;
            }
        }
        return n;
    }
}
