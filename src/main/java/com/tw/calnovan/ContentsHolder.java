/*
 * Compile-time constants shared across the app: the web service base address and the endpoint and
 * image addresses built from it, shared-preference file and key names, the action codes sent as
 * the request's command parameter, notification flag values, HTML description texts for several
 * airports, and one helper that tests whether a response ID means success. Every web address
 * except APP_LINK is built by concatenation from BASED_URL, so changing that one constant moves
 * the API endpoint and all image links together. These concatenations of constants are themselves
 * compile-time constants, so Java inlines them into callers, and callers must be recompiled after
 * a value changes.
 */
package com.tw.calnovan;

/**
 * @see	: Hold all the global variables, so that we only need to change once whenever necessary
 */
public class ContentsHolder {

	/**
	 * CustomHttpClient.post sends this as the "ver" parameter on every request, turning it into a
	 * string by concatenation, so the value 2 arrives as "2".
	 */
	public static final int API_VERSION = 2;

	/******************** Web Service related *******************/
	public static final String BASED_URL = "http://www.airport-app.example";
	/**
	 * Endpoint for every CustomHttpClient.post call; the action travels as the "c" parameter
	 * rather than in the path, so all actions share this one address.
	 */
	public static final String URL = BASED_URL + "/api.php";
	/**
	 * Prefix for every image address below; it ends with a slash, so the relative paths appended
	 * to it start without one.
	 */
	public static final String IMAGE_URL = BASED_URL + "/images/";

	/**
	 * Full background image address, formed as IMAGE_URL plus a path under app/.
	 */
	public static final String BG_IMAGE_LINK = IMAGE_URL + "app/background_2@2x.jpg";
	/**
	 * Splash image address, in the same folder as the background image and differing only in file
	 * name.
	 */
	public static final String SPLASH_IMAGE_LINK = IMAGE_URL + "app/background_1@2x.jpg";

	/**
	 * A plain key name, not an address, although it sits among the image links.
	 */
	public static final String FIRST_TIME_BG = "first_time_splash";

	/**
	 * Terminal picture and overview addresses, built on IMAGE_URL like the app images.
	 */
	public static final String TERMINAL_IMAGE = IMAGE_URL + "terminal/terminal_tid.jpg";
	public static final String TERMINAL_MAP = IMAGE_URL + "terminal/overview_tid.jpg";

	public static final String APP_LINK = "http://goo.gl/A8jSd";

	/* APP setting with tag */
	public static final String TIMESTAMP_TAG = "cur_time";
	/**
	 * Tag names; RESULT_TAG ("responseID") differs from CustomHttpClient.RESPONSE_TAG
	 * ("response_id"), so the two cannot be used in place of each other.
	 */
	public static final String RESPONSE_TAG = "mahb_response";
	public static final String RESULT_TAG = "responseID";
	/**
	 * Key names for a stored user agent and push registration ID; keys are case-sensitive strings,
	 * so readers and writers must both use these constants.
	 */
	public static final String PREFS_USER_AGENT = "user_agent";
	public static final String C2DM_REGISTER_ID = "c2dm_registerid";

	/**
	 * Timestamp key names for directories, services, promos and terminal data; renaming one makes
	 * later lookups miss any value stored under the old string.
	 */
	public static final String DIRECTORIES_TIMESTAMP_TAG = "directory_timestamp3";
	public static final String SERVICES_TIMESTAMP_TAG = "services_timestamp3";
	public static final String PROMO_TIMESTAMP_TAG = "promo_timestamp3";
	public static final String TERMINAL_TIMESTAMP_TAG = "terminal_timestamp3";

	/**
	 * Preference file name; CustomAsyncHttpResponseHandler.onSuccess opens it with PREF_MODE to
	 * store the notification setting.
	 */
	public static final String PREFS_NAME = "dorviTorPrefs";
	/**
	 * Key names "deviceID" and "VISIT"; lookups are case-sensitive, so the exact strings matter.
	 */
	public static final String PREFS_DEVICE_ID = "deviceID";
	public static final String PREFS_VISIT = "VISIT";
	/**
	 * 0 is the value of Context.MODE_PRIVATE, so the preference file opened with it is readable
	 * only by this app.
	 */
	public static final int PREF_MODE = 0;

	/* Action Code */
	public static final String ACTION_GET_DIRECTORY = "get_directory";
	/**
	 * Action codes that CustomHttpClient.post sends as the "c" parameter to choose what the single
	 * endpoint returns.
	 */
	public static final String ACTION_GET_SERVICES = "get_services";
	public static final String ACTION_GET_PROMO = "get_promos";
	public static final String ACTION_GET_TERMINAL_INFO = "get_terminal_info";
	public static final String ACTION_GET_FLOORPLAN_IMAGES = "get_floorplan_images";

	/**
	 * Action code sent as "c" for registering the device's push ID.
	 */
	public static final String ACTION_SEND_REGISTER_ID = "device_register";

	/* Define for GCM register ID for push notification */	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Notification flags are strings, "1" for on and "0" for off, so they are compared with equals
	 * rather than as numbers.
	 */
	public static final String NOTIFICATION_ON = "1";
	public static final String NOTIFICATION_OFF = "0";
	/**
	 * Key under which CustomAsyncHttpResponseHandler.onSuccess saves the raw response body.
	 */
	public static final String PREF_NOTIFICATION = "setting_notif";

	public static final float SLIDE_MENU_WIDTH = 0.8f; 

	public static final int SIDE_MENU_HINT_FREQUENT = 1;

	/*Text description*/
	// KLIA
	public static final String KLIA_DESC = "<p>KL International Airport (KLIA) is one of southeast Asia's major aviation hubs. It began its operations in June 1998, and today, KLIA is capable of handling 35 million passengers and 1.2 million tonnes of cargo a year in its current phase.</p>"

		+ " <p>Achievements</p>" + 

		" <p>KLIA was thrice voted as the Best Airport (15-25 million passengers per annum) in the 2005 AETRA awards, 2006 ACI-ASQ awards and 2007 ACI-ASQ awards. KLIA was also voted the 2nd Best Airport Worldwide and in the Asia Pacific categories for 2007 ACI-ASQ awards. KLIA has matured into a model airport and is fast emerging as the gateway of choice in the region. It has also been awarded numerous prestigious awards. So if you find yourself arriving at/departing from KLIA, take time to unwind and enjoy its plethora of amenities and services.</p>"

		+ " <p>Currently, KLIA comprises of two buildings, namely the Main Terminal Building (MTB) and the Satellite Building. All domestic and some international arrivals and departures are from the Contact Pier at the MTB. Departure and arrival formalities (immigration, customs etc.) are also processed at the MTB. The Satellite Building caters solely for international arrivals and departures.</p>"

		+ " <p>Prime location, great connectivity" + 

		" KLIA is located at the top of the southern corridor of Peninsular Malaysia, bordering the states of Selangor and Negeri Sembilan. It is situated in the Sepang district, approximately 50 km from the capital city, Kuala Lumpur.</p>"

		+ " <p>A good network of highways and expressways links KLIA to the rest of Peninsular Malaysia. From Kuala Lumpur, the primary access is through the North-South Central Link Expressway (ELITE).</p>"

		+ " <p>A second access is via the North-South Highway (PLUS) eastern route, which links the southern towns like Seremban and Malacca to the airport via the Nilai Interchange. Traveling time by car from Kuala Lumpur and Petaling Jaya is approximately an hour, while from Shah Alam, it takes approximately 45 minutes. Other modes of public transportation to and from KLIA are via express buses, taxis, limousines and the Express Rail Link.</p>"

		+ " <p>The Express Rail Link provides the latest means of transportation to KLIA from the city centre. The KLIA Express and the KLIA Transit links KLIA to Kuala Lumpur (KL Sentral - City Air Terminal) and vice-versa. At the City Air Terminal, departing passengers have the option of checking-in their luggage, receive their boarding passes and proceed to board the train for KLIA. Immigration clearance will be completed at the airport. Travel time between KL Sentral to KLIA is 28 minutes on the KLIA Express and 37 minutes on the KLIA Transit.</p>";

	/** KLIA 2 */
	public static final String KLIA_2_DESC = "<p>Setting the benchmark in the aviation industry, Malaysia Airports is ready to redefine the travel experience for passengers in the region with its Next Generation Hub concept. The purpose-built mega terminal dedicated for low-cost carriers, klia2, is built with the initial capacity to accommodate up to 45 million passengers annually and designed to allow expansion for future air travel growth trends and airlines&amp;#39; operational models.</p>"
			+ "  <p>klia2 is developed with robustness that will no doubt be able to cater the ever evolving and dynamic global aviation industry. State-of-the-art and modern infrastructure, world-class airport services, easy travelling processes and comfortable atmosphere at klia2 will ensure passengers&amp;#39; travelling needs are met. The new terminal is designed with flexibility to serve future variance of low-cost carrier models as well as capacity growth.</p>"
			+ "  <p>klia2 is located less than 2 kilometres away from KLIA, and is connected to KLIA via ERL&amp;#39;s high-speed train, creating a highly touted feature of seamless connectivity between full service and low-cost airlines. A skybridge links the main terminal building and the satellite building at klia2, making it the first airport in Asia with a skybridge that will give the added advantage of greater aircraft manoeuvrability while providing a spectacular view of the airside to passengers crossing it. The terminal design meets the requirements of LEED (Leadership in Energy and Environmental Design) Green Building Certification and Environmentally Responsible Interior Design (ERID), in line with Malaysia Airports&amp;#39; objective to create a green airport.</p>"
			+ "  <p>About 35,200 sq. metres of the terminal gross floor area of over 257,000 sq. metres is dedicated for retail, F&B and service spaces with multitude offerings for the benefit of both passengers and visitors. In line with the commercial strategies outlined in our 5-year Business Plan &amp;#39;Runway To Success&amp;#39;, klia2 will revolutionise the retail experience with various commercial offerings that offer travellers and visitors alike a diverse range of shopping and dining experiences. klia2 will also serve as a multi-modal transportation hub that provides facilities such as high-speed train, taxis and busses, extending the convenience to the passengers as well as the surrounding community. A new runway and air traffic control tower complements the terminal facilities for overall efficiencies of aircraft operations. In many ways, the new terminal will continue to support the low-cost travel sector&amp;#39;s phenomenal growth that was initially facilitated by the opening of LCCT-KLIA. </p>";

	// KKIA
	public static final String KKIA_DESC = "<p>Located 8km from the city of Kota Kinabalu, the airport acts as the main gateway into the state of Sabah and into Borneo. Formerly known as JesseltonAirfield during World-War II, the airport has gone through various phases of upgrade. Today, it is the second busiest airport in Malaysia after KL International Airport. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>"

		+ " <p>It has a single runway, offering five aerobridges plus three other parking stands and is equipped to handle large aircraft such as the Boeing 747. The airport has a capacity to handle 9 million passengers per year.</p>";

	// KIA
	public static final String KIA_DESC = "<p>Built by the British Government of Sarawak in the 1940's, Kuching International Airport (KIA) has since become a gateway to the state of Sarawak as well as Brunei and Sabah. KIA is located 11km south of the city of Kuching.</p>"

		+ " <p>The airport's terminal is capable of handling 5 million passengers annually, making it the fourth busiest airport in Malaysia after KLIA, Kota Kinabalu International Airport and Penang International Airport. It can also accommodate the Airbus A380 and Boeing 747 aircrafts. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>"

		+ " <p>The airport is also an airbase for the Royal Malaysian Air Force (RMAF).</p>";

	// LIA
	public static final String LIA_DESC = "<p>Langkawi International Airport is situated on the duty-free island of Langkawi in Kedah. The airport is located about 25-minutes' drive from Kuah Town.</p>"

		+ " <p>To cater to the increasing demand of tourist and business travellers, the airport has extended its terminal to accommodate a maximum of 2.5 million passengers annually and 1,000 passengers during peak hours. The airport's runway is capable of handling B747 aircraft.</p>"

		+ " <p>The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for your travelling convenience and comfort.</p>";

	// PIA
	public static final String PIA_DESC = "<p>Penang International Airport is situated 16km south of Georgetown, the capital city of Penang, and connects with all major cities in Southeast Asia. The airport serves most major airlines, including two local budget airlines, namely AirAsia and Firefly. The airport has a variety of retail and duty-free outlets, cafes and restaurants, as well as premium passenger lounges for travelling convenience and comfort.</p>"

		+ " <p>The airport is consistently being upgraded to accommodate with the increasing traffic of travellers, whether for business or leisure. Currently, it can handle up to 6.5 million passengers per year. Its runways are 3,353m in total length and its airport cargo centre can handle 360,000 tonnes of cargo.</p>";

	/**
	 * Returns true only for the exact string "100"; ignoring case has no effect on digits, and
	 * nothing is trimmed, so " 100" or "100\n" give false, and a null argument throws
	 * NullPointerException because the method is called on responseId.
	 */
	public static boolean responseDidSuccess(String responseId) {

		return responseId.equalsIgnoreCase("100");
	}

}
