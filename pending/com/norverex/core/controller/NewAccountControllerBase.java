package com.norverex.core.controller;

public class NewAccountControllerBase extends NorverexController
{
   private static final String TAG = "NewAccountControllerBase";
   
   // validation test result values
   public static final int NO_VALIDATION_ERRORS = 0;
   public static final int USERNAME_MISSING = 1;
   public static final int USERNAME_NOT_EMAIL = 2;
   public static final int PASSWORD_MISMATCH = 3;
   public static final int PASSWORD_TOO_SHORT = 4;
   
   protected NewAccountControllerBase()
   {
      super(TAG);
   }
   
   /**
    * Validates the account info entered by the user.
    * 
    * @param username
    * @param nickname
    * @param status
    * @param password
    * @param confirmedPassword
    * @return NO_VALIDATION_ERRORS if valid, otherwise the first validation error found
    */
   public int validate(String username, String nickname, String status, String password, String confirmedPassword)
   {
      // Checks run in this order and only the first failure is returned, so a short password that
      // also mismatches reports PASSWORD_TOO_SHORT. Nickname and status are not checked.
      if (username == null || username.length() < 1)
         return USERNAME_MISSING;
      
      if (username.indexOf("@") < 1 || username.indexOf("@") > username.length() - 4)
         return USERNAME_NOT_EMAIL;
      
      if (password == null || password.length() < 6)
         return PASSWORD_TOO_SHORT;
      
      if (confirmedPassword == null || !password.equals(confirmedPassword))
         return PASSWORD_MISMATCH;
      
      return NO_VALIDATION_ERRORS;
   }
   
	/**
	 * Registering a new account is not supported; always throws a RuntimeException.
	 */
	public void registerNewAccount(
	   final String username, 
	   final String nickname, 
      final String status, 
      final String password, 
      final String confirmedPassword)
	{
	   throw new RuntimeException("Registering new account is not supported, as the server guys fear for the security.");
	}
	
	public void registerNewAccountSucceeded()
   {
   }

	public void registerNewAccountFailed()
   {
   }

   public void setSecurityManager(com.norverex.core.security.SecurityManager securityManager)
   {
   }
}
