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
          		// The subject and body are percent-encoded into the mailto URI; the address goes in as
          		// given with only spaces escaped to %20. A field never set is appended as the text null.
          		deeplink.append(mail);
        		deeplink.append("?subject=");
        		deeplink.append(Uri.encode(subject));
        		deeplink.append("&body=");
        		deeplink.append(Uri.encode(body));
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
