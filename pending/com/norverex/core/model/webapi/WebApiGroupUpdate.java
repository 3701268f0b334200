/*
 * Updates an existing group, identified by group_id, on behalf of the account whose id
 * MyAccountController gives at construction. execute always adds the group id and adds each
 * optional field only when it is meant to change: text when non-blank, ids and adult when
 * positive, and hidden when non-null. It then returns the raw reply body from executeApi without
 * parsing it as JSON.
 */
package com.norverex.core.model.webapi;

import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.integration.httpconnectors.HttpConnector;

public class WebApiGroupUpdate extends WebApiBase
{
   /**
    * parameters
    * ---
    *    [Not Omittable]
    *    | group_id: Long
    *
    * name               type
    * ------------------ --------
    * shortDescription   String
    * longDescription    String
    * languageId         Integer
    * categoryId         Integer
    * adult              Integer (optional)
    * hidden             Boolean (optional)
    * password           String
    */
    /**
     * ---
     * available actions
     */
    private static final String ACTION =
        "norverex.group.update";


    public WebApiGroupUpdate()
    {
        super( ACTION,
                MyAccountController.getInstance().getId() );
    }
    
    public WebApiGroupUpdate(final HttpConnector httpClient)
    {
        super( httpClient, ACTION, MyAccountController.getInstance().getId() );
    }

    public String execute(final long groupId,
                                      final String shortDescription,
                                      final String longDescription,
                                      final int languageId,
                                      final int categoryId,
                                      final int adult,
                                      final Boolean hidden,                           
                                      final String password) throws WebApiError
    {
        // group_id is always sent, and no value of it is rejected here.
        mHttpClient.addParam("group_id", groupId);

        if (shortDescription != null)
        {
        	  // Blank text is left out rather than sent, so an existing description cannot be
        	  // cleared to empty through this method.
        	  if (shortDescription.trim().length() > 0)
        		  mHttpClient.addParam("short_description", shortDescription);
        }

        if (longDescription != null)
        {
        	if (longDescription.trim().length() > 0)
        		mHttpClient.addParam("long_description", longDescription);
        }
    
        if (languageId > 0)
        {
            mHttpClient.addParam("language_id", String.valueOf(languageId));
        }

        if (categoryId > 0)
        {
            mHttpClient.addParam("category_id", String.valueOf(categoryId));
        }

        if (adult > 0)
        {
            mHttpClient.addParam("adult", String.valueOf(adult));
        }

        // The Boolean wrapper allows three states, where null leaves the group's hidden setting
        // out of the request and true or false sends "1" or "0".
        if (hidden != null)
        {
           mHttpClient.addParam("hidden", hidden.booleanValue() ? "1" : "0");
        }

        if (password != null) {
        	if (password.trim().length() != 0) {
        		mHttpClient.addParam("password", password);
        	}
        }
        
        // executeApi does not look for an error object, so an error reply comes back as an
        // ordinary string and only transport failures throw WebApiError.
        return executeApi();
    }
}
