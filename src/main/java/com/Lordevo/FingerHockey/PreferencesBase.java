/*
 * Holds compile-time constants for the game: promo and ad settings, goal sizes and a table of
 * country rows.
 */
package com.Lordevo.FingerHockey;

public class PreferencesBase {
	/**
	 * Static final constants like these are inlined by the compiler into each class that reads
	 * them, so changing one needs those classes rebuilt.
	 */
	public static final String PROMO_CODE = "all4free";
	public static final boolean PROMO_ENABLED = true;
	
	public static final String ADMOB_BANNER_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
	public static final String ADMOB_INTERSTITIAL_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
	
	public static final int GOAL_OFFSET = 340;
	/**
	 * A separate constant from GOAL_OFFSET though equal to it, so each can change without the
	 * other.
	 */
	public static final int GOAL_OFFSET_2 = 340;
	public static final int GOAL_WIDTH = 140;
	public static final int GOAL_HEIGHT = 320;
	
    /**
     * Each row holds six ints: a key, two R.string resource IDs, then three ints. The first column
     * uses each of 0 to 32 once, in a different order from the row comments, so a row index and
     * its key differ. Columns four and five cover each cell of a 3 by 11 grid, 0 to 2 by 0 to 10,
     * exactly once, and the last column is 1 in every row. The field is final but its rows are
     * plain int arrays, so entries can still be changed at run time.
     */
    public static final int[][] FLAG_MAP = new int[][] {
	/*00*/	{ 1, R.string.country_austria, R.string.country_austria_id,  		0, 1, 1 },
	/*01*/	{ 14, R.string.country_canada, R.string.country_canada_id,  		2, 4, 1 },
	/*02*/	{ 8, R.string.country_czech_republic, R.string.country_czech_republic_id,  1, 0, 1 },
	/*03*/	{ 3, R.string.country_denmark, R.string.country_denmark_id,  		0, 3, 1 },
	/*04*/	{ 10, R.string.country_finland, R.string.country_finland_id,  		1, 2, 1 },
	/*05*/	{ 2, R.string.country_france, R.string.country_france_id,  		0, 2, 1 },
	/*06*/	{ 13, R.string.country_germany, R.string.country_germany_id,  		2, 3, 1 },
	/*07*/	{ 0, R.string.country_japan, R.string.country_japan_id,  			0, 0, 1 },
	/*08*/	{ 4, R.string.country_latvia, R.string.country_latvia_id,  		0, 4, 1 },
	/*09*/	{ 6, R.string.country_norway, R.string.country_norway_id,  		2, 1, 1 },
	/*10*/	{ 9, R.string.country_sweden, R.string.country_sweden_id,  		1, 1, 1 },
	/*11*/	{ 7, R.string.country_switzerland, R.string.country_switzerland_id,  2, 2, 1 },
	/*12*/	{ 11, R.string.country_russia, R.string.country_russia_id,   		1, 3, 1 },
	/*13*/	{ 12, R.string.country_usa, R.string.country_usa_id,   			1, 4, 1 },

	/*14*/	{ 5, R.string.country_white_russia, R.string.country_white_russia_id, 2, 0, 1 },
	/*15*/	{ 15, R.string.country_slovakia, R.string.country_slovakia_id, 		 0, 5, 1 },

	/*16*/	{ 16, R.string.country_brazil, R.string.country_brazil_id, 		 0, 6, 1 },
	/*17*/	{ 17, R.string.country_argentina, R.string.country_argentina_id, 	 2, 5, 1 },
	/*18*/	{ 18, R.string.country_spain, R.string.country_spain_id, 		 	 1, 6, 1 },
	/*19*/	{ 19, R.string.country_portugal, R.string.country_portugal_id, 		 2, 6, 1 },

	/*20*/	{ 20, R.string.country_australia, R.string.country_australia_id, 	 2, 10, 1 },
	/*21*/	{ 21, R.string.country_italy, R.string.country_italy_id, 			 1, 5, 1 },
	/*22*/	{ 22, R.string.country_netherlands, R.string.country_netherlands_id,  0, 7, 1 },
	/*23*/	{ 23, R.string.country_soutkorea, R.string.country_soutkorea_id,  	 1, 7, 1 },

	/*24*/	{ 24, R.string.country_croatia, R.string.country_croatia_id,  	 	 2, 7, 1 },
	/*25*/	{ 25, R.string.country_belgium, R.string.country_belgium_id,  	 	 0, 8, 1 },
	/*26*/	{ 26, R.string.country_bulgaria, R.string.country_bulgaria_id,  	 1, 8, 1 },
	/*27*/	{ 27, R.string.country_hungary, R.string.country_hungary_id,  	 	 2, 8, 1 },

	/*28*/	{ 28, R.string.country_iceland, R.string.country_iceland_id,  		 0, 9, 1 },
	/*29*/	{ 29, R.string.country_greece, R.string.country_greece_id,  	 	 	 1, 9, 1 },
	/*30*/	{ 30, R.string.country_england, R.string.country_england_id,  	 	 1, 10, 1 },
	/*31*/	{ 31, R.string.country_ukraine, R.string.country_ukraine_id,  	 	 2, 9, 1 },
	
	/*32*/	{ 32, R.string.country_great_britain, R.string.country_great_britain_id,  0, 10, 1 },
    };
}
