/*
 * Keeps an in-app purchase catalog in a static array shared by all instances, and, per instance, a
 * map from product id to owned quantity. initCatalog parses a plist into catalog entries. It then
 * starts a background reload of owned quantities from RCatPurchaseDatabase, and that reload
 * replaces the map on the main thread. purchaseProduct, consumeItem, canConsume, getQuantity and
 * isItemBought read or change the map, and consumeItem also records the use in the database. Store
 * responses attach item info to matching catalog entries, and getCatalog flattens the catalog into
 * strings for the caller.
 */
package com.renvelio.engine;

import android.database.Cursor;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RCatProductsInfo {
	private static final String TAG = "RCatProductsInfo";	
	private static final String SOURCE_FILE = "iap_config.json";
	   
	/**
	 * Starts empty. Each load puts its new entries ahead of the entries already here, so a product
	 * id loaded twice appears twice and lookups find the newer one first.
	 */
	private static RCatProductData.RCatProductInfo[]	CATALOG	= new RCatProductData.RCatProductInfo[0];

	/**
	 * Linear scan that returns the first entry whose product id equals productId, or null when
	 * none does, including when the catalog is empty.
	 */
	static RCatProductData.RCatProductInfo getProductInfoById(String productId){		
		for ( RCatProductData.RCatProductInfo productInfo : CATALOG )
			if (productInfo.getProductId().equals(productId))
				return productInfo;		
	    return null;		
	}
	
	/**
	 * Returns a fresh set, so duplicate ids from repeated loads collapse to one.
	 */
	static Set<String> getProductInfoIds(){		
		Set<String> productIds = new HashSet<String>();
		for ( RCatProductData.RCatProductInfo productInfo : CATALOG )
			productIds.add(productInfo.getProductId());		
	    return productIds;		
	}
	
    /**
     * Maps product id to owned count. The public methods read and write it; doRefreshOwnedItems
     * replaces its contents only through a task posted to the main thread.
     */
    private HashMap<String, Integer> mOwnedItems = new HashMap<String, Integer>();
    private RCatPurchaseDatabase     mPurchaseDatabase; 
    
    public RCatProductsInfo()
    {
    	initialize();
    }	
    
    void initialize()
    {
    	// The game activity's context must already exist, because the database is opened while
    	// this object is built.
    	mPurchaseDatabase = new RCatPurchaseDatabase(RCatGameActivity.getContext());
    }
    
    public void purchaseProduct(String productId)
    {
    	RCatProductData.RCatProductInfo prodInfo = getProductInfoById(productId);
    	
    	if(prodInfo == null)
    	{
    		Log.v(TAG, "[purchaseProduct] product not found " + productId);
    	}
    	else
    	{
    		// Counts up by one from whatever is held: absent becomes 1, and 2 becomes 3. Only the
    		// map changes here; the next refresh replaces it with the database contents.
    		int quantity = 0;
    		if(mOwnedItems.containsKey(prodInfo.getProductId()))
			{
				quantity =  mOwnedItems.get(prodInfo.getProductId());
			}
    		quantity++;
			mOwnedItems.put(prodInfo.getProductId(), quantity);		
			Log.v(TAG, "Purchase product " + productId + " " + quantity + " true " + mOwnedItems);
    	}	
    }

    public boolean isItemBought(String itemId)
    {
		// Returns true as soon as the key is present, whatever count it maps to.
		for (String item : mOwnedItems.keySet())
		{
			if(item.equals(itemId))
			{
				Log.v(TAG, "Is item bought " + itemId + " true");
	    		return true;
			}
		}
	
		Log.v(TAG, "Is item bought " + itemId + " false");
		return false;
    }

    public boolean canConsume(String productId, int amount)
    {
    	// Unknown products can never be consumed; otherwise the held count must be at least
    	// amount. For example, holding 3 allows 3 but not 4.
    	if(!mOwnedItems.containsKey(productId))
    		return false;    	    	
    	else
    		return (mOwnedItems.get(productId) >= amount);
    	
    }

    public boolean consumeItem(String productId, int amount)
    {
    	boolean success = false;
    	if(canConsume(productId, amount))
    	{
    		// With 3 held and amount 3, the count drops to 0 and the key is removed, so
    		// isItemBought then reports false.
    		int quantity = mOwnedItems.get(productId);
    		
    		mOwnedItems.put(productId, quantity-amount);
			
    		if(quantity-amount == 0)
    			mOwnedItems.remove(productId);
    		
    		Log.v(TAG, "Consume item " + productId + " amount"); 
    		// The returned value comes from this database call alone; the map was already lowered
    		// before it.
    		success = mPurchaseDatabase.consume(productId, amount);
    	}
    	else
    	{
    		Log.v(TAG, "Can't consume item");
    	}
		
		return success;
    }

    public int getQuantity(String productId)
    {
    	Log.v(TAG, "Get owned Item " + mOwnedItems.toString());
    	// Absent products report 0 rather than unboxing the null that get would return for a
    	// missing key.
    	if(!mOwnedItems.containsKey(productId))
    	{
			Log.v(TAG, "Get quantity " + productId + " 0");
    		return 0;
    	}
    	else
    	{
    		Log.v(TAG, "Get quantity " + productId + " " + mOwnedItems.get(productId));
    		return mOwnedItems.get(productId);
    	}
    }
        
    static Object getCatalog()
	{
		// Adds six strings per product, in this order: product id, title, price, description, item
		// id and purchased quantity. Two products give a 12-element array, which the caller must
		// read in steps of six.
		List<String> productArray = new ArrayList<String>();
		
		for ( RCatProductData.RCatProductInfo productInfo : CATALOG )
		{
			productArray.add(productInfo.getProductId());
			productArray.add(productInfo.getTitle());
			productArray.add(productInfo.getPrice());
			productArray.add(productInfo.getDescription());
			productArray.add(productInfo.getItemId());
			
			productArray.add(String.valueOf(productInfo.getPurchasedQuantity()));
		}
		
		return productArray.toArray();
	}

    /**
     * Signals that the latest purchase information is needed.
     */
    public void refresh()
    {
    	// Runs asynchronously, so the map is still unchanged when this returns.
    	refreshOwnedItems();
    }
    
    public void onDestroy()
    {        
        mPurchaseDatabase.close();
    }
	
    
    public void initCatalog(byte[] bytes)
    {
    	Log.v("IAP", "Init catalog from []");
    	// The owned-item reload starts only after the catalog has been replaced, and it runs on
    	// its own thread.
    	initCatalogFromPlist(bytes);
        refreshOwnedItems();
    }
    
    static void initCatalogFromPlist(byte[] bytes)
    {
    	Log.v("IAP", "Init catalog from plist");
    	
    	try 
    	{   		
    		List<RCatProductData.RCatProductInfo> localCatalog = new ArrayList<RCatProductData.RCatProductInfo>();

    		// The root must be a dictionary; any other root type fails the cast, and the catch
    		// below leaves CATALOG as it was.
    		NSDictionary root = (NSDictionary)PropertyListParser.parse(bytes);
    		
    		String[] keyObjects = null;
    		
    		HashMap<String, RCatProductData.ProductType> productKeyMap = new HashMap<String, RCatProductData.ProductType>();
    		// mapping product key to product type
    		productKeyMap.put("Subscriptions", RCatProductData.ProductType.SUBSCRIPTION);
    		productKeyMap.put("Non-Consumables", RCatProductData.ProductType.NONCONSUMABLE);
    		productKeyMap.put("Consumables", RCatProductData.ProductType.CONSUMABLE);
    		
    		// HashMap key order is unspecified, so the order in which the three sections land in
    		// the catalog is not fixed.
    		for (String productKey : productKeyMap.keySet())
    		{
    			// Sections whose value is not a dictionary are skipped with a log. A section
    			// missing altogether gives null here, so getClass throws and the catch abandons
    			// the whole load.
    			if(root.objectForKey(productKey).getClass().equals(NSDictionary.class))
	    		{	    			
	    			NSDictionary productObject = (NSDictionary)root.objectForKey(productKey);
	    		    keyObjects = productObject.allKeys();	    		
		    		for(int i = 0; i < keyObjects.length; i++)
		    		{
		    			String itemName = keyObjects[i];
		    			NSDictionary productItem = (NSDictionary)productObject.objectForKey(itemName);
		    			Log.v("IAP", "Product " + itemName);
		    			RCatProductData.ProductType type = productKeyMap.get(productKey);
		        		String itemId = itemName;
		        		String title = "";
		        		String price = "";
		        		String desc = "";
		        		RCatProductData.RCatProductInfo productInfo;
		        		// Consumables carry an item id under ITEM_ID and a count under COUNT;
		        		// other types use the entry name as item id. Title, price and description
		        		// start empty in both cases.
		        		if(type == RCatProductData.ProductType.CONSUMABLE)
		        		{
		        			Log.v("IAP", "Consimable product : " + itemName);
		        			itemId = productItem.objectForKey(ITEM_ID).toString();
		        			int count = ((NSNumber)productItem.objectForKey(COUNT)).intValue();
		        			productInfo = new RCatProductData.RCatConsumableProductInfo(itemName, itemId, count, title, price, desc);
		        		}
		        		else
		        		{
		        			Log.v("IAP", "Non Consimable product : " + itemName);
		        			productInfo = new RCatProductData.RCatProductInfo(itemId, type, title, price, desc);
		        		}
		        		Log.v("IAP", "Catalog add: " + itemName);
		        		localCatalog.add(productInfo);
		    		}
	    		}
	    		else
	    		{
	    			Log.v("IAP", "Not loaded purchase with type: " + productKey);
	    		}
    		}
    		
    		// Entries from earlier loads go after this load's entries, so they are kept.
    		for ( RCatProductData.RCatProductInfo productInfo : CATALOG )
    		{
    			localCatalog.add(productInfo);
    		}
    		
    		// toArray reuses the old array when it is large enough, which happens only when this
    		// load added nothing; otherwise it allocates a new array.
    		CATALOG = localCatalog.toArray(CATALOG); 
        }	   
    	    	
    	catch(Exception e)
    	{
    		// Any parse or cast failure ends the load here, before CATALOG is assigned, so a
    		// partly read file adds nothing.
    		e.printStackTrace();
    	}
    	
    }
    
    static void initCatalogFromJson(byte[] bytes)
    {
    	Log.v("IAP", "Init catalog from json");
    	
    	try 
    	{   		
    		List<RCatProductData.RCatProductInfo> localCatalog = new ArrayList<RCatProductData.RCatProductInfo>();
        	// Decodes the bytes with the platform default charset.
        	String catalogString = new String(bytes);
        	
        	JSONObject root = new JSONObject(catalogString);

    		HashMap<String, RCatProductData.ProductType> productKeyMap = new HashMap<String, RCatProductData.ProductType>();
    		// mapping product key to product type
    		productKeyMap.put("Subscriptions", RCatProductData.ProductType.SUBSCRIPTION);
    		productKeyMap.put("Non-Consumables", RCatProductData.ProductType.NONCONSUMABLE);
    		productKeyMap.put("Consumables", RCatProductData.ProductType.CONSUMABLE);
        	for (String productKey : productKeyMap.keySet())
    		{
        		// optJSONObject returns null for a missing or non-object section, so such sections
        		// are skipped without aborting the load, unlike in the plist path.
        		JSONObject productObject = root.optJSONObject(productKey);
        		if(productObject != null) {
					for(Iterator<?> iter = productObject.keys(); iter.hasNext();) {

						String productId = iter.next().toString();
						JSONObject productItem = productObject.optJSONObject(productId );
						if(productItem != null) {

							// RCatProductInfo.fromJSON parses the entry; any exception it throws
							// ends the whole load in the catch below.
							RCatProductData.RCatProductInfo productInfo = RCatProductData.RCatProductInfo.fromJSON(productId,productKeyMap.get(productKey), productItem);
							localCatalog.add(productInfo);
						}

					}


        		}
        	}
        	for ( RCatProductData.RCatProductInfo productInfo : CATALOG )
    		{
    			localCatalog.add(productInfo);
    		}
    		
    		CATALOG = localCatalog.toArray(CATALOG); 
        }	   
    	    	
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    }
    
	/**
	 * Every catalog entry whose product id equals an inventory key receives that key's item info,
	 * including duplicates from repeated loads. Inventory keys with no catalog entry are ignored.
	 * The cost is inventory size times catalog size.
	 */
	public static void onProductDataResponse(Map<String, RCatProductData.RCatItemInfo> inventoryMap){
       for( Map.Entry<String, RCatProductData.RCatItemInfo> entry : inventoryMap.entrySet())
       {
    	   for(int i = 0; i < CATALOG.length; i++)
    	   {
    		   if(CATALOG[i].getProductId().equals(entry.getKey()))
    		   {
    			   CATALOG[i].setItemInfo(entry.getValue());
    		   }
    		   
    	   }
       }
    }   

    private void refreshOwnedItems()
    {
    	// Database reads run off the calling thread, and callers get no signal when they finish.
    	new Thread(new Runnable()
		{
	        @Override
	        public void run()
	        {
	            doRefreshOwnedItems();
	        }
	    }).start();
    }

    private void doRefreshOwnedItems()
    {
    	// Runs before the query so that the quantities read below already include these
    	// conversions.
    	mPurchaseDatabase.convertNotProcessedConsumableProductsToItems();
    	
    	Cursor c = mPurchaseDatabase.queryAllPurchasedItems();
        if (c != null)
        {
        	final HashMap<String, Integer> ownedItems = new HashMap<String, Integer>();
            try
            {
                int productIdCol = c.getColumnIndexOrThrow("_id");
                int productQuantityCol = c.getColumnIndexOrThrow("quantity");
                // A later row with the same id overwrites an earlier one in the map.
                while (c.moveToNext())
                {
                    String productId = c.getString(productIdCol);
                    int quantity = c.getInt(productQuantityCol);
                    
                    ownedItems.put(productId, quantity);
                }
            }
            finally
            {
                // Closes the cursor even when getColumnIndexOrThrow throws for a missing column.
                c.close();
            }

            // mOwnedItems is accessed on the main thread, so it is replaced there.
            RCatGameActivity.runToMainThread(new Runnable() {
                @Override
                public void run()
                {
                    // Clearing first and then calling putAll makes the map an exact copy of the
                    // database rows. This drops products the database no longer lists and any
                    // purchases that were counted only in memory.
                    mOwnedItems.clear();                    
                    mOwnedItems.putAll(ownedItems);
                }
            });
        }
    }
    
    // Consumable Product Info Fields 
    private static final String ITEM_ID = "Name";
    private static final String COUNT = "Count";
    
    // Info Fields
    private static final String TITLE = "Title";
    private static final String DESCRIPTION = "Description";
    private static final String PRICE = "Price";
    
    // Product Type Fields
    private static final String SUBSCRIPTIONS = "Subscriptions";
	private static final String NON_CONSUMABLES = "Non-Consumables";
	private static final String CONSUMABLES = "Consumables";
    

}
