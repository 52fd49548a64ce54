/*
 * Stores string key/value pairs per service and access group. Each set is a Bundle, marshalled
 * through a Parcel into its own file at keychain/<accessGroup>/<serviceId> under the app's files
 * directory. The static storeUserData and getStoredUserData go through one shared instance, whose
 * getService keeps the most recently used Bundle in memory. A write changes that cached Bundle and
 * then rewrites its whole file. The remove methods delete files and clear mServiceId, so the next
 * read or write loads from disk again.
 */
package com.renvelio.engine;

import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;

public class RCatKeychainHelper
{
	private static final String PATH = "/keychain/";
	private static RCatKeychainHelper instance = new RCatKeychainHelper();
	
	/**
	 * Cache of the last loaded service, valid only while mServiceId and mAccessGroup match the
	 * caller's arguments.
	 */
	private Bundle mServiceBundle = null;
	private String mServiceId = null;
	private String mAccessGroup = null;
	
	Bundle getService(String serviceId, String accessGroup)
	{
		if (mAccessGroup!=accessGroup || mServiceId!=serviceId)
		{
			mServiceBundle = loadService(serviceId,accessGroup);
			mServiceId = serviceId;
			mAccessGroup = accessGroup;
		}
		
		return mServiceBundle;
	}
	
	String getPath(String serviceId, String accessGroup)
	{
		// For service "scores" in group "main" this yields <filesDir>/keychain/main/scores; an
		// empty serviceId gives the group directory with a trailing slash, which saveService uses
		// for mkdirs.
		return RCatGameActivity.getContext().getFilesDir().getAbsolutePath() + PATH + accessGroup + "/" + serviceId;
	}
	
	Bundle loadService(String serviceId, String accessGroup)
	{
		// A missing or unreadable file yields an empty Bundle, so callers never get null here.
		Bundle bundle = new Bundle();
		try
		{
			String fileName = getPath(serviceId, accessGroup);
			File file = new File(fileName);
			if (file.exists())
			{
				byte[] data;
				data = RCatIOUtil.readFile(file);
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(data, 0, data.length);
				// unmarshall leaves the position at the end, so the parcel must be rewound before
				// readFromParcel can see any data.
				parcel.setDataPosition(0);
				bundle.readFromParcel(parcel);
			}		
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bundle;
	}
	
	boolean saveService(String serviceId, String accessGroup, Bundle service)
	{
		boolean saved = false;
		
		try
		{
			String fileName = getPath(serviceId, accessGroup);
			if (!RCatIOUtil.isFileExist(fileName))
			{
				File directory = new File( getPath("", accessGroup) );
				directory.mkdirs();
			}

			File file = new File(fileName);
			FileOutputStream out = new FileOutputStream(file);
			Parcel parcel = Parcel.obtain();
			service.writeToParcel(parcel,0);
			out.write(parcel.marshall());
			out.flush();
			out.close();
			saved = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return saved;
	}
	
	boolean setUserData(String key, String value, String serviceId, String accessGroup)
	{
		// Returns false without touching the cache or the file when external storage is not
		// mounted.
		if (!RCatPlatform.isSdCardMounted())
			return false;
		
		Bundle service = getService(serviceId,accessGroup);
		service.putString(key, value);
		return saveService(serviceId,accessGroup,service);
	}
	
	String getUserData(String key, String serviceId, String accessGroup)
	{
		if (!RCatPlatform.isSdCardMounted())
			return "";
		
		Bundle service = getService(serviceId,accessGroup);
		// Yields null when the key was never stored for this service.
		return service.getString(key);
	}
	
	static boolean storeUserData(String key, String value, String serviceId, String accessGroup )
	{
		return instance.setUserData(key, value, serviceId, accessGroup);
	}
	
	static String getStoredUserData(String key, String serviceId, String accessGroup)
	{
		return instance.getUserData(key, serviceId, accessGroup);
	}
	
	static void removeAllItems( )
	{
		try
		{
			File dir = new File( RCatGameActivity.getContext().getFilesDir() + PATH );
			if (dir.isDirectory())
			{
				String[] children = dir.list();
				
				for (int i = 0; i < children.length; i++)
				{
					File group = new File(dir, children[i]);
					for (String service : group.list())
						new File(group, service).delete();
					group.delete();
				}
			}
			instance.mServiceId = null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	static void removeAllItemsForService(String serviceId, String accessGroup)
	{
		String fileName = instance.getPath(serviceId, accessGroup);
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		instance.mServiceId = null;
	}
}
