package com.galmelix;

public final class R {
    public static final class attr {
        /** <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tbody>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>normal</code></td><td>1</td><td></td></tr>
<tr><td><code>satellite</code></td><td>2</td><td></td></tr>
<tr><td><code>terrain</code></td><td>3</td><td></td></tr>
<tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
</tbody>
</table>
         */
        public static final int mapType=0x7f010000;
        /** 
     <p>
 Unit: Degrees
 </p><p>
 Represents a value passed to the cameraBearing argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#camera(com.google.android.gms.maps.model.CameraPosition)} where this <code>MapFragment</code> will be added to a parent with inflation
 </p><p>
 Comfortable viewing range: [0, 360]
 </p>
         */
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        /** 
         <p>
     Unit: Degrees
     </p><p>
     Represents a value passed to the cameraTargetLng argument of
     {@link com.google.android.gms.maps.GoogleMapOptions#camera(com.google.android.gms.maps.model.CameraPosition)} where this
     <code>MapFragment</code> will be added to a parent with inflation.
     </p><p>
     Comfortable viewing range: [-180, 180]
     </p>
         */
        public static final int cameraTargetLng=0x7f010003;
        /** <p> This property determines the camera's tilt, measured in degrees. The camera's tilt
 is the angle between the direction of the camera and the direction that points straight
 down, so a camera tilt of 0 means the camera points perpendicularly down (the zoom is looking
 straight down at a world map), and a tilt of 90 degrees is parallel to the ground, so you
 cannot see the ground from the camera. This property designates the camera's tilt at the
 zoom and location which are also specified by the camera position.
 </p><p>
 Unit: Degrees
 </p><p>
 Represents a value passed to the cameraTilt argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#camera(com.google.android.gms.maps.model.CameraPosition)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int cameraTilt=0x7f010004;
        /** <p> This property is the zoom of the camera, with 1 being a common global view of the world
 all the way up to 21 being appropriate for identifying the buildings around a particular
 position. A particular zoom level is associated with a specific scale of map.
 </p><p>
 This property designates the camera's zoom at the location which is specified by the
 camera position.
 </p><p>
 Unit: Zoom Level
 </p><p>
 Represents a value passed to the cameraZoom argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#camera(com.google.android.gms.maps.model.CameraPosition)} where this <code>MapFragment</code> will be added to a parent with inflation.
 </p><p>
 Comfortable viewing range: [2, 21]
 </p>
         */
        public static final int cameraZoom=0x7f010005;
        /** <p> This property setting determines if the 'compass' will be shown on the map.
 </p><p>
 This property designates whether the compass will be shown at rotated orientations on
 the map. For example, if this is set to false and the camera rotates, the compass
 will not get shown.
 </p><p>
 Valid values for this property are 'true' and 'false'
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiCompass argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#compassEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p><p><b>Note:</b> The overall compass behavior is imposed to reflect Android UI Guidelines and
 best practices for showing/hiding the compass. Here is a summary:</p>
 <ul>
 <li>If <code>ui_compass=false</code>, the compass will never be shown.</li>
 <li>If <code>ui_compass=true</code>, the compass always be shown if the camera is bearing at any other
 orientation than north. This is regardless of whether the camera is in <i>tilt</i> mode.</li>
 </ul>
         */
        public static final int uiCompass=0x7f010006;
        /** <p> This property setting determines if 'Rotate gestures' are enabled for the map.</p><p>
 Valid values for this property are 'true' and 'false'.
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiRotateGestures argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#rotateGesturesEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int uiRotateGestures=0x7f010007;
        /** <p> This property setting determines if 'Scroll gestures' are enabled for the map.
 </p><p>
 Scroll gestures are also known as 'pan' gestures.
 </p><p>
 Valid values for this property are 'true' and 'false'
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiScrollGestures argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#scrollGesturesEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int uiScrollGestures=0x7f010008;
        /** <p> This property setting determines if 'Tilt gestures' are enabled for the map.
 </p><p>
 Valid values for this property are 'true' and 'false'
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiTiltGestures argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#tiltGesturesEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int uiTiltGestures=0x7f010009;
        /** <p> This property setting determines if the 'Zoom controls' are enabled for the map.
 </p><p>These are the zoom in and zoom out buttons (commonly referred to a "+" & "-"
 signs on the map).
 </p><p>
 Valid values for this property are 'true' and 'false'
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiZoomControls argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#zoomControlsEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int uiZoomControls=0x7f01000a;
        /** <p> This property setting determines if 'Zoom gestures' are enabled for the map.</p>
 <p>
 Valid values for this property are 'true' and 'false'
 </p><p>
 Comfortable viewing range: N/A
 </p><p>
 Represents a value passed to the uiZoomGestures argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#zoomGesturesEnabled(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int uiZoomGestures=0x7f01000b;
        /** 
         <p>Whether to use the UI lifecycle instead of Activity's.
         </p><p>
         Using <code>ViewAnimator</code> or <code>ViewPager</code> in the parent Activity may cause map
         not to show.
         </p>
         */
        public static final int useViewLifecycle=0x7f01000c;
        /** <p>
 Represents a value passed to the zOrderOnTop argument of
 {@link com.google.android.gms.maps.GoogleMapOptions#zOrderOnTop(boolean)} where this
 <code>MapFragment</code> will be added to a parent with inflation.
 </p>
         */
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f040009;
        public static final int common_signin_btn_dark_text_default=0x7f040000;
        public static final int common_signin_btn_dark_text_disabled=0x7f040002;
        public static final int common_signin_btn_dark_text_focused=0x7f040003;
        public static final int common_signin_btn_dark_text_pressed=0x7f040001;
        public static final int common_signin_btn_default_background=0x7f040008;
        public static final int common_signin_btn_light_text_default=0x7f040004;
        public static final int common_signin_btn_light_text_disabled=0x7f040006;
        public static final int common_signin_btn_light_text_focused=0x7f040007;
        public static final int common_signin_btn_light_text_pressed=0x7f040005;
        public static final int common_signin_btn_text_dark=0x7f04000b;
        public static final int common_signin_btn_text_light=0x7f04000c;
        public static final int green_title=0x7f04000a;
    }
    public static final class drawable {
        public static final int airplane=0x7f020000;
        public static final int alpharooms=0x7f020001;
        public static final int asc=0x7f020002;
        public static final int asiarooms=0x7f020003;
        public static final int asiaroomsb=0x7f020004;
        public static final int back=0x7f020005;
        public static final int back_button_background=0x7f020006;
        public static final int balloon_disclosure=0x7f020007;
        public static final int balloon_overlay_bg_selector=0x7f020008;
        public static final int balloon_overlay_close=0x7f020009;
        public static final int balloon_overlay_focused=0x7f02000a;
        public static final int balloon_overlay_unfocused=0x7f02000b;
        public static final int bigstar1=0x7f02000c;
        public static final int bigstar2=0x7f02000d;
        public static final int bigstar3=0x7f02000e;
        public static final int bigstar4=0x7f02000f;
        public static final int bigstar5=0x7f020010;
        public static final int blank=0x7f020011;
        public static final int book_button_background=0x7f020012;
        public static final int booking=0x7f020013;
        public static final int bookingb=0x7f020014;
        public static final int button_background=0x7f020015;
        public static final int button_small_background=0x7f020016;
        public static final int center=0x7f020017;
        public static final int city_sugg=0x7f020018;
        public static final int close=0x7f020019;
        public static final int common_signin_btn_icon_dark=0x7f02001a;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02001b;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02001c;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02001d;
        public static final int common_signin_btn_icon_disabled_light=0x7f02001e;
        public static final int common_signin_btn_icon_focus_dark=0x7f02001f;
        public static final int common_signin_btn_icon_focus_light=0x7f020020;
        public static final int common_signin_btn_icon_light=0x7f020021;
        public static final int common_signin_btn_icon_normal_dark=0x7f020022;
        public static final int common_signin_btn_icon_normal_light=0x7f020023;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020024;
        public static final int common_signin_btn_icon_pressed_light=0x7f020025;
        public static final int common_signin_btn_text_dark=0x7f020026;
        public static final int common_signin_btn_text_disabled_dark=0x7f020027;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020028;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020029;
        public static final int common_signin_btn_text_disabled_light=0x7f02002a;
        public static final int common_signin_btn_text_focus_dark=0x7f02002b;
        public static final int common_signin_btn_text_focus_light=0x7f02002c;
        public static final int common_signin_btn_text_light=0x7f02002d;
        public static final int common_signin_btn_text_normal_dark=0x7f02002e;
        public static final int common_signin_btn_text_normal_light=0x7f02002f;
        public static final int common_signin_btn_text_pressed_dark=0x7f020030;
        public static final int common_signin_btn_text_pressed_light=0x7f020031;
        public static final int cur_eur_black=0x7f020032;
        public static final int cur_gbp_black=0x7f020033;
        public static final int cur_usd_black=0x7f020034;
        public static final int desc=0x7f020035;
        public static final int dhr=0x7f020036;
        public static final int dhrb=0x7f020037;
        public static final int down_arrow=0x7f020038;
        public static final int expedia=0x7f020039;
        public static final int expediab=0x7f02003a;
        public static final int fields_bk=0x7f02003b;
        public static final int filter_button=0x7f02003c;
        public static final int france=0x7f02003d;
        public static final int germany=0x7f02003e;
        public static final int hostelbookers=0x7f02003f;
        public static final int hostelbookersb=0x7f020040;
        public static final int hotel_map=0x7f020041;
        public static final int hotelclub=0x7f020042;
        public static final int hotelclubb=0x7f020043;
        public static final int hotelde=0x7f020044;
        public static final int hoteldeb=0x7f020045;
        public static final int hotelopia=0x7f020046;
        public static final int hotelopiab=0x7f020047;
        public static final int hotelscom=0x7f020048;
        public static final int hotelscomb=0x7f020049;
        public static final int hrs=0x7f02004a;
        public static final int hrsb=0x7f02004b;
        public static final int ic_action_search=0x7f02004c;
        public static final int ic_launcher=0x7f02004d;
        public static final int ico_hotel=0x7f02004e;
        public static final int icon_tab_near=0x7f02004f;
        public static final int icon_tab_search=0x7f020050;
        public static final int italy=0x7f020051;
        public static final int itwg=0x7f020052;
        public static final int itwgb=0x7f020053;
        public static final int lastminute=0x7f020054;
        public static final int lastminuteb=0x7f020055;
        public static final int laterooms=0x7f020056;
        public static final int lateroomsb=0x7f020057;
        public static final int loading=0x7f020058;
        public static final int loadingimg=0x7f020059;
        public static final int location_marker=0x7f02005a;
        public static final int logo=0x7f02005b;
        public static final int logo2=0x7f02005c;
        public static final int logo_big=0x7f02005d;
        public static final int logo_big2=0x7f02005e;
        public static final int logo_small=0x7f02005f;
        public static final int map_icon=0x7f020060;
        public static final int minus_button=0x7f020061;
        public static final int next=0x7f020062;
        public static final int octopus=0x7f020063;
        public static final int octopusb=0x7f020064;
        public static final int otel=0x7f020065;
        public static final int otelb=0x7f020066;
        public static final int plus_button=0x7f020067;
        public static final int plus_minus_button_background=0x7f020068;
        public static final int previous=0x7f020069;
        public static final int ratestogo=0x7f02006a;
        public static final int reg_sugg=0x7f02006b;
        public static final int round_background=0x7f02006c;
        public static final int round_border=0x7f02006d;
        public static final int rtg=0x7f02006e;
        public static final int rtgb=0x7f02006f;
        public static final int search=0x7f020070;
        public static final int search_button=0x7f020071;
        public static final int seek_thumb_normal=0x7f020072;
        public static final int seek_thumb_pressed=0x7f020073;
        public static final int seekbar_background=0x7f020074;
        public static final int seekbar_progress=0x7f020075;
        public static final int seekbar_progress_bg=0x7f020076;
        public static final int settings=0x7f020077;
        public static final int small_button_background=0x7f020078;
        public static final int spain=0x7f020079;
        public static final int stars1=0x7f02007a;
        public static final int stars2=0x7f02007b;
        public static final int stars3=0x7f02007c;
        public static final int stars4=0x7f02007d;
        public static final int stars5=0x7f02007e;
        public static final int suggestion_near_tab=0x7f02007f;
        public static final int suggestion_search_tab=0x7f020080;
        public static final int tab_bg_selected=0x7f020081;
        public static final int tab_bg_selector=0x7f020082;
        public static final int tab_bg_unselected=0x7f020083;
        public static final int tab_text_selector=0x7f020084;
        public static final int tabs_background=0x7f020085;
        public static final int target_new=0x7f020086;
        public static final int target_white=0x7f020087;
        public static final int thumbs=0x7f020088;
        public static final int uk=0x7f020089;
        public static final int up_arrow=0x7f02008a;
        public static final int venere=0x7f02008b;
        public static final int venereb=0x7f02008c;
    }
    public static final class id {
        public static final int FiltersBar=0x7f050026;
        public static final int appBackButton=0x7f050045;
        public static final int arrowImage=0x7f05000c;
        public static final int autocomplete_city=0x7f050057;
        public static final int balloon_close=0x7f050014;
        public static final int balloon_disclosure=0x7f050013;
        public static final int balloon_inner_layout=0x7f050010;
        public static final int balloon_item_image=0x7f050015;
        public static final int balloon_item_price=0x7f050017;
        public static final int balloon_item_snippet=0x7f050012;
        public static final int balloon_item_star=0x7f050016;
        public static final int balloon_item_title=0x7f050011;
        public static final int balloon_main_layout=0x7f05000f;
        public static final int bottomBarContainer=0x7f050073;
        public static final int bottomNavigator=0x7f050078;
        public static final int checkInRealValue=0x7f05005b;
        public static final int checkInText=0x7f05005a;
        public static final int checkOutRealValue=0x7f05005d;
        public static final int checkOutText=0x7f05005c;
        public static final int galmelixLogo=0x7f050043;
        public static final int galmelixSettings=0x7f050052;
        public static final int content=0x7f050006;
        public static final int contentMove=0x7f05000a;
        public static final int curRadio1=0x7f050022;
        public static final int curRadio2=0x7f050023;
        public static final int curRadio3=0x7f050024;
        public static final int currentImageText=0x7f05007a;
        public static final int datesBackground=0x7f050059;
        public static final int destinationBackground=0x7f050055;
        public static final int destinationBox=0x7f0500cb;
        public static final int destinationBoxTitle=0x7f0500ca;
        public static final int destinationList=0x7f050066;
        public static final int destinationText=0x7f050056;
        public static final int distanceTitle=0x7f05004d;
        public static final int dummy=0x7f050044;
        public static final int dummy2=0x7f050046;
        public static final int filterDistanceData=0x7f05003e;
        public static final int filterDistancePage=0x7f05003d;
        public static final int filterDoneButton=0x7f05004e;
        public static final int filterHeaderDoneButton=0x7f050053;
        public static final int filterItemImage=0x7f05002a;
        public static final int filterItemText=0x7f05002b;
        public static final int filterList=0x7f050031;
        public static final int filterPriceData=0x7f05003a;
        public static final int filterPricePage=0x7f050039;
        public static final int filterReviewData=0x7f05003c;
        public static final int filterReviewPage=0x7f05003b;
        public static final int filterStarPage=0x7f050033;
        public static final int filterStartPage=0x7f05002e;
        public static final int filterTitle=0x7f050048;
        public static final int filterTitleText=0x7f050030;
        public static final int filter_button=0x7f050028;
        public static final int filtersBack=0x7f05002f;
        public static final int filtersContents=0x7f050049;
        public static final int filtersMainWrapper=0x7f05002d;
        public static final int filtersWrapper=0x7f05003f;
        public static final int filtersWrappers=0x7f050099;
        public static final int footerListLoadingText=0x7f05009d;
        public static final int footerListWrapper=0x7f05009c;
        public static final int gallery=0x7f050085;
        public static final int galleryInside=0x7f050086;
        public static final int gridview=0x7f05007e;
        public static final int guestsBackground=0x7f05005e;
        public static final int guestsMinus=0x7f050061;
        public static final int guestsPlus=0x7f05005f;
        public static final int guestsReviewTitle=0x7f05004c;
        public static final int guestsText=0x7f050062;
        public static final int handle=0x7f05000b;
        public static final int headerContainer=0x7f050005;
        public static final int hiddenHotelIds=0x7f0500cc;
        public static final int hiddenHotelSelected=0x7f0500cd;
        public static final int hotelPhotoGallery=0x7f050077;
        public static final int hotelPhotoOpened=0x7f050076;
        public static final int hotelWrapper=0x7f050009;
        public static final int hpAddress=0x7f050083;
        public static final int hpBookPortal=0x7f0500a1;
        public static final int hpDescriptionText=0x7f050090;
        public static final int hpDescriptionTitle=0x7f05008f;
        public static final int hpFacilitiesText=0x7f05008d;
        public static final int hpFacilitiesTitle=0x7f05008c;
        public static final int hpHotelMap=0x7f050091;
        public static final int hpHotelName=0x7f050081;
        public static final int hpLine1=0x7f050084;
        public static final int hpLine2=0x7f050088;
        public static final int hpLine3=0x7f05008b;
        public static final int hpLine4=0x7f05008e;
        public static final int hpPortalImage=0x7f05009f;
        public static final int hpPrice=0x7f0500a0;
        public static final int hpPriceTable=0x7f05008a;
        public static final int hpPriceTitle=0x7f050089;
        public static final int hpPricesWrapper=0x7f05009e;
        public static final int hpStar1=0x7f050082;
        public static final int hybrid=0x7f050004;
        public static final int initializationContext=0x7f050092;
        public static final int initializationLoading=0x7f050094;
        public static final int langRadio1=0x7f05001b;
        public static final int langRadio2=0x7f05001c;
        public static final int langRadio3=0x7f05001d;
        public static final int langRadio4=0x7f05001e;
        public static final int langRadio5=0x7f05001f;
        public static final int langRadioGroup=0x7f05001a;
        public static final int list=0x7f05009b;
        public static final int loaderContainer=0x7f05007f;
        public static final int loading=0x7f050075;
        public static final int loadingBar=0x7f050070;
        public static final int loadingHotel=0x7f050080;
        public static final int loadingImage=0x7f050087;
        public static final int loadingMap=0x7f050050;
        public static final int loadingMoreResults=0x7f050097;
        public static final int logo=0x7f050093;
        public static final int mainLayout=0x7f05004f;
        public static final int mapHotelWrapper=0x7f050007;
        public static final int mapview=0x7f050008;
        public static final int map_button=0x7f050029;
        public static final int menu_settings=0x7f0500ce;
        public static final int nearTarget=0x7f050058;
        public static final int nextImage=0x7f05007d;
        public static final int noGuests=0x7f050060;
        public static final int noInternetError=0x7f050095;
        public static final int none=0x7f050000;
        public static final int normal=0x7f050001;
        public static final int orderClose=0x7f0500c8;
        public static final int orderTitleText=0x7f0500c7;
        public static final int perImage=0x7f05007b;
        public static final int previousImage=0x7f050079;
        public static final int priceTitle=0x7f05004b;
        public static final int rateButtonsWrapper=0x7f0500a4;
        public static final int rateDontShow=0x7f0500a7;
        public static final int rateNo=0x7f0500a6;
        public static final int rateText=0x7f0500a2;
        public static final int rateText2=0x7f0500a3;
        public static final int rateYes=0x7f0500a5;
        public static final int relativeHeaderContainer=0x7f050040;
        public static final int resetFilters=0x7f050032;
        public static final int resultIds=0x7f05009a;
        public static final int resultListDistance=0x7f0500ac;
        public static final int resultListHotelName=0x7f0500a8;
        public static final int resultListHotelPic=0x7f0500a9;
        public static final int resultListHotelPortal=0x7f0500ae;
        public static final int resultListHotelPrice=0x7f0500ad;
        public static final int resultListHotelStars=0x7f0500aa;
        public static final int resultListRating=0x7f0500ab;
        public static final int resultNothing=0x7f050071;
        public static final int resultSearchDates=0x7f05006c;
        public static final int resultSearchDatesTitle=0x7f05006b;
        public static final int resultSearchGuests=0x7f05006e;
        public static final int resultSearchGuestsTitle=0x7f05006d;
        public static final int resultSearchLocation=0x7f05006a;
        public static final int resultSearchLocationTitle=0x7f050069;
        public static final int resultsAds=0x7f050074;
        public static final int resultsBox=0x7f050068;
        public static final int resultsList=0x7f050072;
        public static final int resultsWrapper=0x7f050067;
        public static final int retryButton=0x7f050096;
        public static final int satellite=0x7f050002;
        public static final int scrollDesign=0x7f050018;
        public static final int scrollDesignFilter=0x7f05002c;
        public static final int scrollDesignOrder=0x7f0500c6;
        public static final int scrollerContainer=0x7f050054;
        public static final int search=0x7f050063;
        public static final int searchButton=0x7f050047;
        public static final int searchIcon=0x7f05006f;
        public static final int searchImage=0x7f0500af;
        public static final int searchLoader=0x7f050064;
        public static final int searchLocation=0x7f050098;
        public static final int searchText=0x7f0500b0;
        public static final int settingsButton=0x7f050025;
        public static final int settingsPopupBody=0x7f05000e;
        public static final int sortAsc1=0x7f0500b7;
        public static final int sortAsc2=0x7f0500ba;
        public static final int sortAsc3=0x7f0500bd;
        public static final int sortAsc4=0x7f0500c0;
        public static final int sortAsc5=0x7f0500c3;
        public static final int sortButton=0x7f0500c5;
        public static final int sortButtonFinish=0x7f0500c9;
        public static final int sortDesc1=0x7f0500b8;
        public static final int sortDesc2=0x7f0500bb;
        public static final int sortDesc3=0x7f0500be;
        public static final int sortDesc4=0x7f0500c1;
        public static final int sortDesc5=0x7f0500c4;
        public static final int sortOrderRadioGroup1=0x7f0500b6;
        public static final int sortOrderRadioGroup2=0x7f0500b9;
        public static final int sortOrderRadioGroup3=0x7f0500bc;
        public static final int sortOrderRadioGroup4=0x7f0500bf;
        public static final int sortOrderRadioGroup5=0x7f0500c2;
        public static final int sortRadio1=0x7f0500b1;
        public static final int sortRadio2=0x7f0500b2;
        public static final int sortRadio3=0x7f0500b3;
        public static final int sortRadio4=0x7f0500b4;
        public static final int sortRadio5=0x7f0500b5;
        public static final int sortRadioGroup=0x7f050021;
        public static final int sort_button=0x7f050027;
        public static final int spacer=0x7f050051;
        public static final int spacerSettings=0x7f05000d;
        public static final int stars1=0x7f050034;
        public static final int stars2=0x7f050035;
        public static final int stars3=0x7f050036;
        public static final int stars4=0x7f050037;
        public static final int stars5=0x7f050038;
        public static final int starsTitle=0x7f05004a;
        public static final int subTopHeader=0x7f050042;
        public static final int suggestionWrapper=0x7f050065;
        public static final int terrain=0x7f050003;
        public static final int textView1=0x7f050020;
        public static final int textView2=0x7f050019;
        public static final int topHeader=0x7f050041;
        public static final int totalImagesText=0x7f05007c;
    }
    public static final class layout {
        public static final int activity_galmelix_tablet_home_page=0x7f030000;
        public static final int balloon_overlay=0x7f030001;
        public static final int balloon_overlay_example2=0x7f030002;
        public static final int currency=0x7f030003;
        public static final int filter_buttons=0x7f030004;
        public static final int filter_buttons_tablet=0x7f030005;
        public static final int filter_list_item=0x7f030006;
        public static final int filter_popup=0x7f030007;
        public static final int filters_layout=0x7f030008;
        public static final int google_map=0x7f030009;
        public static final int header=0x7f03000a;
        public static final int header_filters=0x7f03000b;
        public static final int homepage=0x7f03000c;
        public static final int homepage_tablet=0x7f03000d;
        public static final int hotel_photo_opened=0x7f03000e;
        public static final int hotel_photos_list=0x7f03000f;
        public static final int hotelpage=0x7f030010;
        public static final int hotelpagefinal=0x7f030011;
        public static final int initialization=0x7f030012;
        public static final int list=0x7f030013;
        public static final int list_activity=0x7f030014;
        public static final int listfooter=0x7f030015;
        public static final int price_table_row=0x7f030016;
        public static final int rate_popup=0x7f030017;
        public static final int result_list_item=0x7f030018;
        public static final int result_list_item_near=0x7f030019;
        public static final int search_list=0x7f03001a;
        public static final int sort_radio=0x7f03001b;
        public static final int sort_radio_tablet=0x7f03001c;
        public static final int suggestion_search_tab_page=0x7f03001d;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int EUR=0x7f06006c;
        public static final int GBP=0x7f06006e;
        public static final int USD=0x7f06006d;
        public static final int air_cond=0x7f06004b;
        public static final int animals=0x7f060046;
        public static final int app_name=0x7f060017;
        public static final int auth_client_needs_enabling_title=0x7f060010;
        public static final int auth_client_needs_installation_title=0x7f060011;
        public static final int auth_client_needs_update_title=0x7f060012;
        public static final int auth_client_play_services_err_notification_msg=0x7f060013;
        public static final int auth_client_requested_by_msg=0x7f060014;
        public static final int auth_client_using_bad_version_title=0x7f06000f;
        public static final int availability=0x7f060056;
        public static final int bar_lounge=0x7f06004d;
        public static final int book=0x7f060057;
        public static final int breakfast=0x7f060041;
        public static final int business=0x7f060048;
        public static final int centerdistance=0x7f06003e;
        public static final int checkin=0x7f060027;
        public static final int checkout=0x7f060028;
        public static final int cityCenter=0x7f06006a;
        public static final int closeButton=0x7f060069;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_unknown_issue=0x7f060009;
        public static final int common_google_play_services_unsupported_text=0x7f06000b;
        public static final int common_google_play_services_unsupported_title=0x7f06000a;
        public static final int common_google_play_services_update_button=0x7f06000c;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_signin_button_text=0x7f06000d;
        public static final int common_signin_button_text_long=0x7f06000e;
        public static final int curEUR=0x7f06005a;
        public static final int curGBP=0x7f06005c;
        public static final int curUSD=0x7f06005b;
        public static final int currentLocation=0x7f060018;
        public static final int dateerror=0x7f06002f;
        public static final int destination=0x7f060024;
        public static final int destinationboxtitle=0x7f060030;
        public static final int disabled=0x7f060044;
        public static final int done=0x7f060067;
        public static final int filter=0x7f060036;
        public static final int finderror=0x7f060032;
        public static final int findnear=0x7f060031;
        public static final int ga_trackingId=0x7f060015;
        public static final int guests=0x7f060029;
        public static final int guestsminus=0x7f06002c;
        public static final int guestsplus=0x7f06002a;
        public static final int guestsvalue=0x7f06002b;
        public static final int hello=0x7f060016;
        public static final int hoteldesc=0x7f06003f;
        public static final int hotelfac=0x7f060040;
        public static final int internetError=0x7f060022;
        public static final int internet_pc=0x7f060043;
        public static final int langDE=0x7f060060;
        public static final int langEN=0x7f06005e;
        public static final int langES=0x7f060062;
        public static final int langFR=0x7f060061;
        public static final int langIT=0x7f06005f;
        public static final int loadingmore=0x7f060025;
        public static final int locationDetectMessage=0x7f060021;
        public static final int locationRetrievedMessage=0x7f060019;
        public static final int map=0x7f060037;
        public static final int menu_settings=0x7f06006b;
        public static final int noResultsMessage=0x7f060026;
        public static final int ns_reception=0x7f06004a;
        public static final int order_by=0x7f060035;
        public static final int rateMessage=0x7f06001a;
        public static final int rateNotNow=0x7f060020;
        public static final int rateRate=0x7f06001f;
        public static final int rateShare=0x7f06001e;
        public static final int rateShareWith=0x7f06001d;
        public static final int rateSubject=0x7f06001b;
        public static final int rateText=0x7f06001c;
        public static final int resetFilters=0x7f060068;
        public static final int restaurant=0x7f060045;
        public static final int resultDates=0x7f060064;
        public static final int resultLocation=0x7f060063;
        public static final int resultNoGuests=0x7f060065;
        public static final int resultNothing=0x7f060066;
        public static final int results=0x7f060033;
        public static final int resultsNear=0x7f060034;
        public static final int retryButton=0x7f060023;
        public static final int review0=0x7f060038;
        public static final int review10=0x7f06003d;
        public static final int review5=0x7f060039;
        public static final int review6=0x7f06003a;
        public static final int review7=0x7f06003b;
        public static final int review8=0x7f06003c;
        public static final int room_service=0x7f060049;
        public static final int search=0x7f06002d;
        public static final int searchbuttonerror=0x7f06002e;
        public static final int select=0x7f060059;
        public static final int selectCurrency=0x7f060058;
        public static final int selectLanguage=0x7f06005d;
        public static final int shuttle=0x7f060047;
        public static final int sortAsc=0x7f06004f;
        public static final int sortDesc=0x7f060050;
        public static final int sortDirection=0x7f06004e;
        public static final int sortR1=0x7f060051;
        public static final int sortR2=0x7f060052;
        public static final int sortR3=0x7f060053;
        public static final int sortR4=0x7f060054;
        public static final int sortR5=0x7f060055;
        public static final int tv=0x7f06004c;
        public static final int wireless=0x7f060042;
    }
    public static final class style {
        public static final int AppTheme=0x7f080004;
        public static final int ButtonBook=0x7f080001;
        public static final int ButtonText=0x7f080000;
        public static final int ButtonTextSmall=0x7f080003;
        public static final int FiltersButton=0x7f080002;
    }
    public static final class styleable {
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
