/*
 * Holds a login screen's authentication state as LiveData, starting at UNKNOWN. A password is
 * checked by hashing it with StringUtils.getHashedString and comparing the result to the hash
 * given to setHashPassword. authenticate publishes AUTHENTICATED on a match and
 * INVALID_AUTHENTICATION otherwise. Because it uses setValue, it must be called on the main
 * thread.
 */
package com.obretor.androidcv.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obretor.androidcv.app.utils.StringUtils;

public class LoginViewModel extends ViewModel {
	
	private final MutableLiveData<AuthenticationState> m_authenticationState = new MutableLiveData<>();
	
	private String m_szHashPassword = "";
	
	public enum AuthenticationState {
		UNKNOWN,
		UNAUTHENTICATED,
		AUTHENTICATED,
		INVALID_AUTHENTICATION
	}

	public LoginViewModel() {
		m_authenticationState.setValue(AuthenticationState.UNKNOWN);
	}
	
	public void setHashPassword(String szHashPassword)
	{
		m_szHashPassword = szHashPassword;
	}
	
	public MutableLiveData<AuthenticationState> getAuthenticationState() {
		return m_authenticationState;
	}
	
	public void authenticate(String szPassword)
	{
		if (passwordIsValid(szPassword))
			m_authenticationState.setValue(AuthenticationState.AUTHENTICATED);
		else
			m_authenticationState.setValue(AuthenticationState.INVALID_AUTHENTICATION);
	}

	private boolean passwordIsValid(String szPassword) {
		return m_szHashPassword.equals(StringUtils.getHashedString(szPassword));
	}
}
