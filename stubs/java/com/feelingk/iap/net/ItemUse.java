/* Stand-in for the SK store's in-app purchase library (see IAPActivity): a query result that it never returns here. */
package com.feelingk.iap.net;

public class ItemUse {
}
