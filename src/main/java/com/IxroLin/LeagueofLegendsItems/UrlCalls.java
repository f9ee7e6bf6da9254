/*
 * Each constant's toString returns its stored URL or path piece, and downloadDb appends a language
 * file name to DATABASE.
 */
package com.IxroLin.LeagueofLegendsItems;

public enum UrlCalls {
	SERVER("http://webserver.example/leagueoflegendsitems/php/user_info/"),
	DATABASE("http://webserver.example/leagueoflegendsitems/php/"),
    EVENT("event_register.php?"),
    REQUESTEVENT("event_request.php?");
	
	private final String text;
    
    UrlCalls(String s)
    {
        text = s;
    }
    @Override
    public String toString()
    {
        return text;
    }
}
