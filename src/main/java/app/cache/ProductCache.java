/*
 * Holds the product catalogue in memory as a list plus a TreeMap keyed by product id, and persists
 * it as JSON through ShopCache's product search entry. The constructor loads the saved JSON.
 * addProducts and removeProducts edit the map and then rebuild the list from it, so the list stays
 * ordered by id in String order with one product per id. After every change, including clear and
 * updateFromJson, each registered Runnable runs before the new state is written back to ShopCache.
 * Listeners therefore see memory updated before storage.
 */
package app.cache;

import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoSearchProductBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.util.LogUtils;
import app.json.JsonUtils;

public class ProductCache {

    public static ProductCache instance;
    public List<AldanoSearchProductBean> products;
    public TreeMap<String, AldanoSearchProductBean> productsById;
    /**
     * These Runnables receive no arguments, so they must read the new state back from the cache.
     */
    public List<Runnable> listeners;

    public ProductCache(){
        // The field has no initializer, so construction always loads from storage.
        if(products==null){
            loadFromStorage();
        }
    }

    public static ProductCache getInstance() {
        if(instance==null){
            instance = new ProductCache();
        }
        return instance;
    }

    public static void reset(){
        // Dropping the shared instance makes the next getInstance build a new one from storage.
        // Listeners registered on the old instance are not carried over, and System.gc only asks
        // the runtime to collect.
        instance = null;
        System.gc();
    }

    public void addListener(Runnable listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void addProducts(List<AldanoSearchProductBean> productsToUpdate){
        if(productsToUpdate==null){
            return;
        }
        if(productsToUpdate.isEmpty()){
            return;
        }
        // The index is built from the current list so that existing products are kept. If the list
        // is also null, the index starts empty.
        if(productsById==null){
            productsById = new TreeMap<>();
            rebuildIndex(products);
        }
        for (AldanoSearchProductBean p : productsToUpdate){
            // A product whose id is already present replaces the old entry. A null element throws
            // NullPointerException here.
            productsById.put(p.getProduct_id(),p);
        }
        if(products==null){
            products = new ArrayList<>();
        }
        // Example: the list [id "2"] plus the update [id "10", id "2"] gives the map keys "10"
        // then "2" in String order, so the list becomes [10, new 2].
        products.clear();
        Set<String> idSet = productsById.keySet();
        for (String id : idSet){
            products.add(productsById.get(id));
        }

        if(listeners!=null){
            for (Runnable runnable : listeners){
                runnable.run();
            }
        }

        // The list is serialized after the listeners run, so a listener that throws prevents this
        // write.
        String json = JsonUtils.toJson(products);
        ShopCache.getInstance().setProductSearch(json);
    }

    public void clear(){
        // Both fields become null, so getProducts and getProductsById return null until products
        // are added or loaded again.
        productsById = null;
        products = null;
        if(listeners!=null){
            for (Runnable runnable : listeners){
                runnable.run();
            }
        }
        // Overwrites the saved catalogue JSON with null.
        ShopCache.getInstance().setProductSearch(null);
    }

    public void removeProducts(List<AldanoSearchProductBean> productsToRemove){
        if(productsToRemove==null){
            return;
        }
        if(productsToRemove.isEmpty()){
            return;
        }
        if(productsById==null){
            productsById = new TreeMap<>();
            rebuildIndex(products);
        }
        for (AldanoSearchProductBean p : productsToRemove){
            // Ids that are not present are ignored.
            productsById.remove(p.getProduct_id());
        }
        if(products==null){
            products = new ArrayList<>();
        }
        products.clear();
        Set<String> idSet = productsById.keySet();
        for (String id : idSet){
            products.add(productsById.get(id));
        }

        if(listeners!=null){
            for (Runnable runnable : listeners){
                runnable.run();
            }
        }

        String json = JsonUtils.toJson(products);
        ShopCache.getInstance().setProductSearch(json);
    }

    public final void loadFromStorage(){
        String savedData = ShopCache.getInstance().getProductSearch();
        // getProductSearch passes the empty string as its default, so parsing is attempted unless
        // the store returns null. A parse failure is logged and leaves the fields as they were.
        if(savedData!=null){
            try {
                products = JsonUtils.fromJsonList(savedData, AldanoSearchProductBean.class);
                rebuildIndex(products);
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        }
    }

    public void removeListener(Object listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void updateFromJson(String json){
        // Null or empty JSON leaves the cache, the listeners and storage untouched.
        if(TextUtils.isEmpty(json)){
            return;
        }
        List<AldanoSearchProductBean> cachedProducts =  JsonUtils.fromJsonList(json,AldanoSearchProductBean.class);
        // The whole list is replaced, not merged as in addProducts.
        this.products = cachedProducts;
        rebuildIndex(products);

        if(listeners!=null){
            for (Runnable runnable : listeners){
                runnable.run();
            }
        }

        // The input string itself is persisted, not a re-serialized list.
        ShopCache.getInstance().setProductSearch(json);
    }

    public final void rebuildIndex(List<AldanoSearchProductBean> products) {
        // A null list leaves any existing index unchanged.
        if(products==null){
            return;
        }
        if(productsById==null){
            productsById = new TreeMap<>();
        }
        // The index is cleared first so that ids no longer in the list drop out. Null elements are
        // skipped.
        productsById.clear();;

        for (AldanoSearchProductBean product : products) {
            if(product==null){
                continue;
            }
            productsById.put(product.getProduct_id(),product);
        }
    }

    public List<AldanoSearchProductBean> getProducts() {
        // Returns the live list, which addProducts and removeProducts clear and refill in place.
        return products;
    }

    public TreeMap<String, AldanoSearchProductBean> getProductsById() {
        return productsById;
    }
}
