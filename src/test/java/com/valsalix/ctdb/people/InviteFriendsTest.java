/*
 * Tests the invite screen's three invite buttons. A nested ContentProvider, registered under the
 * contacts authority, answers contact and phone queries with fixed rows, so picking a contact can
 * be played through without device data. The test reads the parameters Platform recorded for the
 * two share buttons, then checks the pick intent and the SMS intent the screen starts once the
 * pick result arrives.
 */
package com.valsalix.ctdb.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.sharesdk.framework.Platform;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.my.InviteFriendsActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Inviting friends: WeChat and QQ through the share stand-in, SMS to a contact picked from the device. */
public class InviteFriendsTest extends ServerTest {

	/** The device's contacts: contact 7, 李明, with two phone numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as successfully created.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone queries are recognised by the phone content URI prefix; every other URI is
			// treated as a lookup of one contact by id.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER});
				// Only a selection whose first argument is "7" gets the two numbers. Any other id,
				// or no arguments, gives a cursor with the columns but no rows.
				if (args != null && "7".equals(args[0])) {
					phones.addRow(new Object[] {"7", "13900001111"});
					phones.addRow(new Object[] {"7", "13900002222"});
				}
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME});
			// parseId reads the trailing numeric segment, so the URI made with id 7 in the test
			// gives 7; any other id returns an empty contact cursor.
			if (ContentUris.parseId(uri) == 7) {
				contact.addRow(new Object[] {"7", "李明"});
			}
			return contact;
		}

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

	@Test
	public void weChatAndQqInviteWithTheAppsTextAndIconAndAnSmsGoesToAPickedContact() {
		InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		settle();
		String name = invite.getString(R.string.app_name);
		String text = invite.getString(R.string.invite_friend_text);

		invite.findViewById(R.id.pcv_invite_weixin_friend).performClick();
		// Platform keeps the parameters and platform name of the last share, which is what these
		// assertions read.
		Platform.ShareParams wechat = Platform.getLastShareParams();
		assertEquals("Wechat", Platform.getLastSharePlatform());
		assertEquals(name, wechat.title);
		assertEquals(text, wechat.text);
		// WeChat is given the icon as in-memory image data, while QQ below is given a file path,
		// whose file must exist.
		assertNotNull(wechat.imageData);
		assertEquals(4, wechat.shareType);

		invite.findViewById(R.id.pcv_invite_qq_friend).performClick();
		Platform.ShareParams qq = Platform.getLastShareParams();
		assertEquals("QQ", Platform.getLastSharePlatform());
		assertEquals(name, qq.title);
		assertEquals(text, qq.text);
		// The path is the assertion message, so a failure shows which file was missing.
		assertTrue(qq.imagePath, new File(qq.imagePath).isFile());

		// The provider is registered just before the contacts button, so queries made while
		// handling the pick result reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		invite.findViewById(R.id.pcv_invite_mail_list_friend).performClick();
		Intent pick = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// receiveResult delivers the activity result for the pick intent, with the URI of contact
		// 7 as the chosen contact.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The provider returns two numbers for contact 7, and the SMS must go to the second of
		// them.
		assertEquals("smsto:13900002222", sms.getDataString());
		assertEquals(invite.getString(R.string.invite_mail_list_text), sms.getStringExtra("sms_body"));
	}
}
