package cn.telvato.sknews.wkassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Request;
import backend.User;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.wkassistant.activity.ContactsActivity;
import cn.telvato.wkassistant.activity.SearchActivity;

/** The contacts assistant: the phone's contacts, finding users by phone. */
public class ContactsTest extends AppTest {
    /**
     * Both the contacts add button and the search screen send their look-ups to this route. The
     * tests count its requests to tell which clicks reached the backend.
     */
    private static final String QUERY = "app/v1/user/queryUserByPhoneOrUserName";

    /** The phone's address book, as the contacts provider answers the app's query. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded.
            return true;
        }

        /**
         * Ignores the uri, selection and sort order and always returns the same four rows. The
         * rows cover spaced, dashed, too-short and service numbers. Each row has two values, name
         * then number, and MatrixCursor.addRow throws IllegalArgumentException unless the app's
         * projection has exactly two columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "138 0000 0055"});
            cursor.addRow(new Object[]{"客服", "10086"});
            cursor.addRow(new Object[]{"李四", "1380-000-0057"});
            cursor.addRow(new Object[]{"王五", "12 34"});
            return cursor;
        }

        /**
         * The app only reads contacts here, so getType, insert, delete and update do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void loggedIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void contactsLoadAndUsersAreFoundByPhone() {
        // Registered before the activity launches, so the activity's first contacts query already
        // reaches PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContactsActivity contacts = launch(ContactsActivity.class, new Intent(context, ContactsActivity.class));
        answerPermissions(contacts, true);
        View root = contacts.getWindow().getDecorView();
        waitUntil("the contacts", () -> texts(root).contains("张三"));
        assertTrue(texts(root).containsAll(Arrays.asList("138 0000 0055", "客服", "10086")));

        row(root, "客服").findViewById(R.id.iv_add).performClick();
        // "10086" has five digits, so it is refused with a toast and no look-up is sent.
        assertEquals("该联系人手机号码有误!", ShadowToast.getTextOfLatestToast());
        row(root, "张三").findViewById(R.id.iv_add).performClick();
        waitUntil("the look-up", () -> !backend.requests(QUERY).isEmpty());
        Request lookUp = backend.requests(QUERY).get(0);
        // userId is the logged-in uid. message is the number without spaces: "138 0000 0055"
        // becomes "13800000055".
        assertEquals("10001", lookUp.param("userId"));
        assertEquals("13800000055", lookUp.param("message"));
        // Still one request: the click on "客服" sent none.
        assertEquals(1, backend.requests(QUERY).size());

        // numbers grouped otherwise are looked up without their separators; a short one is refused
        row(root, "王五").findViewById(R.id.iv_add).performClick();
        assertEquals(1, backend.requests(QUERY).size());
        row(root, "李四").findViewById(R.id.iv_add).performClick();
        waitUntil("the look-up", () -> backend.requests(QUERY).size() == 2);
        // Dashes are removed the same way: "1380-000-0057" becomes "13800000057".
        assertEquals("13800000057", backend.requests(QUERY).get(1).param("message"));

        // another account logs in: the search is made for it
        User other = backend.users().add("13800000077", null, "新读者");
        // Saving the new account's record replaces the login for uid 10001 before the search
        // screen launches.
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"" + other.uid + "\",\"nickname\":\"新读者\",\"phone\":\"13800000077\"}");
        SearchActivity search = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        View searchRoot = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.clear_edit)).setText(" 13800000056 ");
        withText(searchRoot, "搜索").performClick();
        waitUntil("the user found", () -> texts(searchRoot).contains("小邻居"));
        // The spaces around " 13800000056 " are trimmed. Index 2 is the third look-up, after the
        // two from the contacts list.
        assertEquals("13800000056", backend.requests(QUERY).get(2).param("message"));
        // The search reads the uid at the time it searches, so it uses the new account's uid and
        // not 10001.
        assertEquals(other.uid, backend.requests(QUERY).get(2).param("userId"));
    }

    @Test
    public void anEmptySearchAsksForANumberAndAnUnknownOneFindsNobody() {
        SearchActivity search = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        View root = search.getWindow().getDecorView();
        EditText key = search.findViewById(R.id.clear_edit);
        // Input that is only whitespace counts as empty.
        key.setText("  ");
        withText(root, "搜索").performClick();
        assertEquals("请输入查询好友电话号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(QUERY).isEmpty());

        idle(); // the button takes clicks again
        key.setText("13900000000");
        withText(root, "搜索").performClick();
        waitUntil("the answer", () -> "无法找到相关人员".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request: the blank search sent none.
        assertEquals(1, backend.requests(QUERY).size());
    }

    /** The list row that shows text. */
    private static View row(View root, String text) {
        // Climbs from the view showing the text up to the item view whose parent is the
        // RecyclerView. The text must lie inside a list row, because the loop only stops at a
        // RecyclerView parent.
        View view = withText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
