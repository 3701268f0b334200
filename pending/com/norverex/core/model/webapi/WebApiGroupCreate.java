/*
 * Creates a group for the signed-in account, whose id is read from MyAccountController when the
 * object is built. execute adds the group fields as parameters and sends the request through
 * executeApiJSON, so an error reply shows up as WebApiError and a successful reply is discarded.
 * Optional text fields are sent only when non-blank, and numeric ids only when positive.
 */
package com.norverex.core.model.webapi;

import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.integration.httpconnectors.HttpConnector;

public class WebApiGroupCreate extends WebApiBase
{
    /**
     * parameters
     * ---
     *
     * name               type
     * ------------------ --------
     * name               String
     * shortDescription   String
     * longDescription    String
     * languageId         Integer
     * categoryId         Integer
     * adult              Integer (optional)
     * hidden             boolean
     * agreeTerms         1
     */

    /**
     * ---
     * available actions
     */
    private static final String ACTION =
        "norverex.group.create";

    public WebApiGroupCreate()
    {
        super( ACTION, MyAccountController.getInstance().getId() );
    }
    
    public WebApiGroupCreate(final HttpConnector httpClient)
    {
        super( httpClient, ACTION, MyAccountController.getInstance().getId() );
    }
    
    public void execute(final String name,
                                final String shortDescription,
                                final String longDescription,
                                final int languageId,
                                final int categoryId,
                                final int adult,
                                final boolean hidden) throws WebApiError
    {
       // If name is null or blank, none of the group fields are added and the request is still
       // sent with only the parameters from the constructor.
       if (name != null && name.trim().length() != 0) {
       	//case must be taken into account for name validation (all lowercase)
          final String lowerName = name.toLowerCase();
          // The name is sent all lowercase, so "MyGroup" is submitted as "mygroup".
          mHttpClient.addParam("name", lowerName);
          
          if (shortDescription != null)
          {
          	     if (shortDescription.trim().length() > 0)
                mHttpClient.addParam("short_description", shortDescription);
          }

          if (longDescription != null)
          {
          	final String trimmedDesc = longDescription.trim();
            if (trimmedDesc.length() > 0) {
                // Blankness is tested on the trimmed text, but the untrimmed longDescription is
                // what gets sent.
                mHttpClient.addParam("long_description", longDescription);
            }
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

          // hidden is always sent as "1" or "0", and agree_terms is always "1" whenever a valid
          // name was given.
          mHttpClient.addParam("hidden", hidden ? "1" : "0");

          mHttpClient.addParam("agree_terms", "1");
       }
	
       // The reply is parsed only to detect errors, so a WebApiError is the only way a failure
       // reaches the caller.
       executeApiJSON();
    }
}
