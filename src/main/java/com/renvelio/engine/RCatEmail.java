package com.renvelio.engine;

import android.content.Intent;
import android.net.Uri;

public class RCatEmail
{
	public static String subject = null;
	public static String mail = null;
	public static String body = null;
	
	public static void setSubject(String subject)
	{
		RCatEmail.subject = subject;
	}

	public static void setMail(String mail)
	{
		RCatEmail.mail = mail;
	}
	
	public static void sendEmail(final String body)
	{
		RCatGameActivity.instance.runOnUiThread(new Runnable() {

            public void run() {
            	StringBuffer deeplink = new StringBuffer();
         		deeplink.append("mailto:");
          		// The address, subject and body go into the mailto URI as given. Only spaces are
          		// escaped to %20, and a field never set is appended as the text null.
          		deeplink.append(mail);
        		deeplink.append("?subject=");
        		deeplink.append(subject);
        		deeplink.append("&body=");
        		deeplink.append(body);
        		String uri = deeplink.toString().replace(" ", "%20");

		        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto
		        // links.
		        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uri));
	    		RCatGameActivity.instance
						.startActivity(Intent.createChooser(emailIntent, ""));
            }
        });
	}
}
