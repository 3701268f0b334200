/*
 * Fetches store catalogue data from a server through URL queries and keeps it in memory for up to
 * an hour. Each fetch method builds a query string, hands sendUrlQuery a CustomResponseListener
 * whose dataReceived parses the JSON reply into a local vector, and reads that vector as soon as
 * sendUrlQuery returns, so results exist only if the callback has already run by then. Product
 * lists and previous purchases share one ProductsCache keyed by ProductType, with a single
 * timestamp for all types. Message pack contents use a separate Hashtable with its own timestamp.
 * Optional VectorSort subclasses order the fetched lists in place.
 */
package com.norverex.core.model.store;

import com.norverex.core.Log;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.jswitch.interfaces.SwitchFacingClient;
import com.norverex.core.util.JSONUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Implements ProductsFetcher by querying the server on cache misses and sorting the results by
 * credit cost.
 */
public class UrlIfProductsFetcher implements ProductsFetcher {

  private static String TAG = "UrlIfProductsFetcher";
  private SwitchFacingClient mJswitch;

  public UrlIfProductsFetcher(SwitchFacingClient jswitch, CreditAccount creditAccount) {
    mJswitch = jswitch;
    mCreditAccount = creditAccount;
    mMessagePackContentCache = new Hashtable<Integer, Vector<MessagePackMessage>>();
    mProductsCache = new ProductsCache();
  }

  @Override
  public Vector<Product> fetchProductList(ProductType productType, int deviceId) {
    Vector<Product> products;

    products = mProductsCache.findProductList(productType);
    if (products != null && !products.isEmpty())
      Log.d(TAG, "fetchProductList returned from cache type:" + productType);
    else {
      // Routes by numeric type id: ids 6, 4 and 9 get special fetches, 9999 is refused, and any
      // other id goes through the generic product list query.
      switch (productType.getId()) {
        case 6:
          // for message packs, we'll use the credit cost in descending order
          products = fetchMessagePackListReal(new CreditCostDescSort(), deviceId);
          break;
        case 4:
          // for credit products we use credit cost in ascending order
          products = fetchSellingCreditsListReal(new CreditCostAscSort());
          break;
        case 9:
          products = fetchEnhancementsProductListReal(new CreditCostDescSort());
          break;
        case 9999:
          Log.e(TAG, "Tried to fetch previous purchases using 'fetchProductList' use 'fetchPreviousPurchasesList' instead!");
          return null;
        default:
          // everything else uses credit cost in descending order
          products = fetchProductListReal(productType, new CreditCostDescSort());
          break;
      }

      // Only null is kept out of the cache. fetchProductListReal returns an empty vector rather
      // than null, so an empty result is cached but still treated as a miss on the next call.
      if (products != null)
        mProductsCache.addOrUpdate(productType, products);
    }

    return products;
  }

  /**
   * Fetches every enhancement product and keeps only those with one fixed product id. Returns null
   * rather than an empty vector, so a result with no match is not cached.
   */
  private Vector<Product> fetchEnhancementsProductListReal(CreditCostDescSort creditCostDescSort) {
    final Vector<Product> allProducts = fetchProductListReal(ProductType.ENHANCEMENT, new CreditCostDescSort());
    final Vector<Product> validProducts = new Vector<Product>();
    // Only the enhancement with this product id is allowed
    for (int i = 0; i < allProducts.size(); i++) {
      if (allProducts.get(i).getProductId() == 0x72) { // these codes should not be hardcoded.
        validProducts.add(allProducts.get(i));
      }
    }
    return validProducts.size() > 0 ? validProducts : null;
  }

  @Override
  public Vector<ProductGroup> fetchPreviousPurchasesList() {
    final ProductType productType = ProductType.PREVIOUS_PURCHASES;
    // Uses the same cache map as product lists; the raw Vector from findProductList here holds
    // ProductGroup objects.
    Vector<ProductGroup> productGroups = mProductsCache.findProductList(productType);
    if (productGroups != null && !productGroups.isEmpty()) {
      Log.d(TAG, "fetchPreviousPurchasesList returned from cache type:" + productType);
    } else {
      productGroups = fetchPreviousPurchasesListReal(new CreditCostDescSort());
      if (productGroups != null) {
        mProductsCache.addOrUpdate(productType, productGroups);
      }
    }
    return productGroups;
  }

  /**
   * Parses the reply as a JSON array, unlike the other fetches, which parse a single JSON object.
   * An empty result becomes null, so it is not cached.
   */
  private Vector<ProductGroup> fetchPreviousPurchasesListReal(CreditCostDescSort sort) {
    final Object lock = new Object();
    final Vector<ProductGroup> purchases = new Vector<ProductGroup>();
    String apiName = "api";
    String query = "action=norverex.client.user.purchasehistory&format=json";

    // Use custom response listener to get the data
    CustomResponseListener callback = new CustomResponseListener(lock) {

      // Responsible for taking the message data and processing it into a useable format for the client
      @Override
      public void dataReceived(byte[] message) {
        if (message == null) {
          Log.e(TAG, "dataReceived(): Data is null!!!");
        } else {
          final JSONArray jObj = JSONUtil.JSONArrayFromBytes(message);
          if (jObj != null) {
            StoreJsonParser.parsePreviousPurchaseList(jObj, purchases);
          }
        }
        super.dataReceived(message);
      }
    };

    mJswitch.sendUrlQuery(apiName, query, null, null, callback);
    return purchases.isEmpty() ? null : purchases;
  }

  @Override
  public Product fetchProduct(ProductType productType, int productId, int deviceId) {
    Product product;

    product = mProductsCache.findProduct(productType, productId);
    if (product != null)
      Log.d(TAG, "fetchProduct returned from cache - type:" + productType + ", productId:" + productId);
    else {
      product = fetchProductReal(productId);
      if (product != null)
        mProductsCache.addOrUpdate(product);
    }

    return product;
  }

  @Override
  public Product findProductFromCache(ProductType productType, int productId) {
    return mProductsCache.findProduct(productType, productId);
  }

  /**
   * Fetches a single product by id. A parse failure is logged and leaves the vector empty, so the
   * method returns null.
   */
  private Product fetchProductReal(int productId) {
    final Object lock = new Object();
    final Vector<Product> products = new Vector<Product>(1);
    String apiName = "product";
    String query = "product_id=" + productId;

    // Use custom response listener to get the data
    CustomResponseListener callback = new CustomResponseListener(lock) {

      // Responsible for taking the message data and processing it into a useable format for the client
      @Override
      public void dataReceived(byte[] message) {
        if (null == message) {
          Log.e(TAG, "dataReceived(): Data is null!!!");
        } else {
          JSONObject jObj = JSONUtil.JSONFromBytes(message);
          try {
            Product product = StoreJsonParser.parseProduct(jObj, null);
            products.addElement(product);
          } catch (Exception e) {
            Log.e(TAG, "Failed to convert JSON object.", e);
          }
        }
        super.dataReceived(message);
      }
    };

    mJswitch.sendUrlQuery(apiName, query, null, null, callback);
    return !products.isEmpty() ? products.elementAt(0) : null;
  }


  /**
   * Message packs are requested per credit account and device. A parse failure leaves whatever
   * parseMessagePackList had already added, and that vector is then sorted.
   */
  private Vector<Product> fetchMessagePackListReal(VectorSort sort, int deviceId) {
    final Vector<Product> products = new Vector<Product>();
    final Object lock = new Object();
    String apiName = "api";
    String query = "action=norverex.message.pack.list&user_id=" + mCreditAccount.getCreditAccountId() + "&device_id=" + deviceId;

    // Use custom response listener to get the data
    CustomResponseListener callback = new CustomResponseListener(lock) {

      // Responsible for taking the message data and processing it into a useable format by the client
      @Override
      public void dataReceived(byte[] message) {
        if (message == null) {
          Log.e(TAG, "dataReceived(): Data is null!!!");
        } else {
          JSONObject jObj = JSONUtil.JSONFromBytes(message);
          try {
            StoreJsonParser.parseMessagePackList(jObj, products);
          } catch (Exception e) {
            Log.e(TAG, "Failed to convert JSON object.", e);
          }
        }
        super.dataReceived(message);
      }
    };

    mJswitch.sendUrlQuery(apiName, query, null, null, callback);

    if (sort != null)
      sort.sort(products);

    return products;
  }

  private Vector<Product> fetchSellingCreditsListReal(VectorSort sort) {
    // Fetched unsorted; only the filtered subset is sorted below. For example, 10 products of
    // which 4 have a code starting with "com.norverex.credits." give a sorted list of 4.
    final Vector<Product> products = fetchProductListReal(ProductType.CREDIT, null);
    final Vector<Product> validProducts = new Vector<Product>();
    for (Enumeration e = products.elements(); e.hasMoreElements();) {
      final Product product = (Product) e.nextElement();
      final String code = product.getProductCode();
      // Products with a null code are dropped as well as those with a different prefix.
      if (code != null && code.startsWith("com.norverex.credits."))
        validProducts.addElement(product);
    }

    if (sort != null)
      sort.sort(validProducts);

    return validProducts;
  }

  /**
   * Generic product list query for one type id and the current credit account. A null sort keeps
   * the order the server sent.
   */
  private Vector<Product> fetchProductListReal(ProductType productType, VectorSort sort) {
    final Vector<Product> products = new Vector<Product>();
    final Object lock = new Object();
    String apiName = "api";
    String query = "action=norverex.product.list&product_type_id=" + productType.getId() + "&user_id=" + mCreditAccount.getCreditAccountId();

    // Use custom response listener to get the data
    CustomResponseListener callback = new CustomResponseListener(lock) {

      // Responsible for taking the message data and processing it into a usable format by the client
      @Override
      public void dataReceived(byte[] message) {
        if (message == null) {
          Log.e(TAG, "dataReceived(): Data is null!!!");
        } else {
          JSONObject jObj = JSONUtil.JSONFromBytes(message);
          try {
            StoreJsonParser.parseProductList(jObj, products);
          } catch (Exception e) {
            Log.e(TAG, "Failed to convert JSON object.", e);
          }
        }
        super.dataReceived(message);
      }
    };

    mJswitch.sendUrlQuery(apiName, query, null, null, callback);

    if (sort != null)
      sort.sort(products);

    return products;
  }

  /** Cache products for 1 hour. */
  private static final long CACHE_TIME = 1 * 60 * 60 * 1000;
  private CreditAccount mCreditAccount;
  /**
   * One timestamp covers every cached message pack. Storing any pack resets it, which extends the
   * life of all the others: pack 5 stored at minute 0 and pack 6 at minute 50 keep pack 5 valid
   * until minute 110.
   */
  private long mMessagePackContentsLastModified;
  /**
   * Keyed by message pack id. Filled only by fetchMessagePackContents and emptied when the shared
   * timestamp expires or clearCache runs.
   */
  private Hashtable<Integer, Vector<MessagePackMessage>> mMessagePackContentCache;
  private ProductsCache mProductsCache;

  /**
   * Insertion sort that shifts earlier elements right while their compareCreditCost against x is
   * negative. Because the test is strict, elements that compare equal keep their fetched order.
   * For example, costs [3, 9, 5] become [9, 5, 3] if compareCreditCost returns the cost
   * difference.
   */
  private class CreditCostDescSort extends VectorSort {
    public void sort(Vector<Product> products) {
      for (int i = 1; i < products.size(); i++) {
        Product x = products.elementAt(i);
        int j = i;
        while (j > 0 && products.elementAt(j - 1).compareCreditCost(x) < 0) {
          products.setElementAt(products.elementAt(j - 1), j);
          j--;
        }
        products.setElementAt(x, j);
      }
    }
  }

  /**
   * Insertion sort that shifts earlier elements right while their compareCreditCost against x is
   * positive. With costs [3, 9, 5] it gives [3, 5, 9], again keeping equal elements in their
   * fetched order.
   */
  private class CreditCostAscSort extends VectorSort {
    public void sort(Vector<Product> products) {
      for (int i = 1; i < products.size(); i++) {
        Product x = products.elementAt(i);
        int j = i;
        while (j > 0 && products.elementAt(j - 1).compareCreditCost(x) > 0) {
          products.setElementAt(products.elementAt(j - 1), j);
          j--;
        }
        products.setElementAt(x, j);
      }
    }
  }

  /**
   * Strategy for reordering a fetched vector in place. Callers pass null to leave the server order
   * unchanged.
   */
  private abstract class VectorSort {
    public abstract void sort(Vector<Product> vector);
  }

  public Vector<MessagePackMessage> fetchMessagePackContents(int messagePackId, int deviceId) {
    // After construction or clearCache the timestamp is 0, so the difference is the current time,
    // far above an hour. Expiry then clears every cached pack and the request falls through to the
    // server.
    if (System.currentTimeMillis() - mMessagePackContentsLastModified < CACHE_TIME) {
      final Vector<MessagePackMessage> cachedList = mMessagePackContentCache.get(messagePackId);

      // A cache miss inside the hour does not clear the map; only this pack id is fetched again.
      if (cachedList != null) {
        Log.d(TAG, "Hit message pack contents cache.");

        return cachedList;
      }
    } else {
      mMessagePackContentCache.clear();
    }

    final Vector<MessagePackMessage> messageList = new Vector<MessagePackMessage>();
    final Object lock = new Object();
    String query = "action=norverex.message.pack.entry.list&message_pack_id=" + messagePackId;
    String apiName = "api";

    // Use custom response listener to get the data
    CustomResponseListener callback = new CustomResponseListener(lock) {

      // Responsible for taking the message data and processing it into a usable format by the client
      @Override
      public void dataReceived(byte[] message) {
        if (message == null) {
          Log.e(TAG, "dataReceived(): Data is null!!!");
        } else {
          JSONObject jObj = JSONUtil.JSONFromBytes(message);
          // Convert the JSON to messages
          try {
            StoreJsonParser.parseMessagePackMessages(jObj, messageList);
          } catch (Exception e) {
            Log.e(TAG, "Failed to convert JSON object.", e);
          }
        }
        super.dataReceived(message);
      }
    };

    // Send the query to the server and get the data through the callback
    mJswitch.sendUrlQuery(apiName, query, null, null, callback);

    final Vector<MessagePackMessage> result;
    // An empty reply is not cached and the timestamp is left alone, so the next call for this pack
    // queries the server again.
    if (messageList.size() == 0)
      result = null;
    else {
      mMessagePackContentCache.put(new Integer(messagePackId), messageList);
      mMessagePackContentsLastModified = System.currentTimeMillis();
      result = messageList;
    }

    return result;
  }

  /**
   * Setting the timestamp to 0 makes the next fetchMessagePackContents call take the expiry
   * branch.
   */
  public void clearCache() {
    if (mProductsCache != null)
      mProductsCache.clearCache();
    mMessagePackContentCache.clear();
    mMessagePackContentsLastModified = 0;
  }

  /**
   * Maps each ProductType to a vector of either Product or ProductGroup objects under one shared
   * timestamp. Any write refreshes the age of every type, and expiry found by any lookup wipes all
   * types at once.
   */
  private static class ProductsCache {

    private long mProductListCacheLastModified;
    private Hashtable<ProductType, Vector<Object>> mProductListCache;

    ProductsCache() {
      mProductListCache = new Hashtable<ProductType, Vector<Object>>();
    }

    @SuppressWarnings("unchecked")
    Vector findProductList(ProductType productType) {
      final Vector<Object> productList;
      // Finding the cache expired clears it completely rather than dropping only this type.
      if ((System.currentTimeMillis() - mProductListCacheLastModified) < CACHE_TIME) {
        productList = mProductListCache.get(productType);
      } else {
        clearCache();
        productList = null;
      }
      return productList;
    }

    /**
     * Scans the cached list of one type linearly and returns the first product with a matching id,
     * or null if the type is not cached or the cache has expired.
     */
    Product findProduct(ProductType productType, int productId) {
      Product result = null;

      if ((System.currentTimeMillis() - mProductListCacheLastModified) < CACHE_TIME) {
        final Vector<Product> productList = findProductList(productType);
        if (productList != null) {
          for (int i = 0; i < productList.size(); i++) {
            final Product product = productList.elementAt(i);
            if (product.getProductId() == productId) {
              result = product;
              break;
            }
          }
        }
      } else {
        clearCache();
      }

      return result;
    }

    @SuppressWarnings("unchecked")
    synchronized void addOrUpdate(ProductType productType, Vector productList) {
      mProductListCache.put(productType, productList);
      mProductListCacheLastModified = System.currentTimeMillis();
    }

    /**
     * Merges into an existing cached product with the same type and id and returns that cached
     * instance. Otherwise it appends the product to the list for its type if one is cached. With
     * no cached list the product is not stored, but the timestamp is still refreshed.
     */
    synchronized Product addOrUpdate(Product product) {
      Product cachedProduct;

      final ProductType productType = ProductType.getById(product.getProductTypeId());
      cachedProduct = findProduct(productType, product.getProductId());
      if (cachedProduct != null) {
        cachedProduct.mergeFrom(product);
      } else {
        final Vector<Product> productList = findProductList(productType);
        if (productList != null)
          productList.addElement(product);

        mProductListCacheLastModified = System.currentTimeMillis();
        cachedProduct = product;
      }

      return cachedProduct;
    }

    synchronized void clearCache() {
      mProductListCache.clear();
      mProductListCacheLastModified = 0;
    }
  }
}
