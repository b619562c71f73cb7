package com.galvonex.context;

/**
 * The application context; same store as {@link AppContextHolder}.
 */
public class AppContext extends AppContextHolder {
}
