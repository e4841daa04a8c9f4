/*
 * Holds app-wide feature switches as two int bitmasks, filled from a settings JSON object. init
 * clears both masks and then calls applySettings. applySettings copies "destinationsearchlist"
 * straight into one mask and ORs one ModuleFlag bit into the other for each true boolean under
 * "modules". isEnabled and hasSearchOption then each test a single bit. getInstance hands out one
 * shared instance, so every caller sees the same masks. Calling applySettings without init only
 * adds module bits and never clears earlier ones.
 */
package com.ixtadex.aicn.model;

import android.content.Context;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.webservice.WebService;

import org.json.JSONObject;

public class AppInitializer {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppInitializer instance;
    /**
     * OR of enabled ModuleFlag values; for example, Banners (1) plus Order (64) gives 65.
     */
    private int permissions;
    /**
     * CountFlag bits, stored exactly as the settings deliver them.
     */
    private int destinationSearchList;

    protected AppInitializer(){}

    /**
     * Synchronized so that two threads making the first call can't each create their own instance.
     */
    public static synchronized AppInitializer getInstance(){
        if (instance == null){
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * With full set to false, both masks are left untouched.
     */
    private void resetFlags(boolean full) {
        if (full) {
            permissions = 0;
            destinationSearchList = 0;
        }
    }

    public void setDestinationSearchList(int value) {
        this.destinationSearchList = value;
    }

    public void init(Context context, JSONObject jsonObject){
        resetFlags(true);
        applySettings(context, jsonObject);
    }

    public boolean isEnabled(ModuleFlag module){
        // Tests for a nonzero AND. With permissions 65, Order (64) gives 64 and so true, while
        // Randomize (2) gives 0 and so false.
        return (permissions & module.getValue()) != 0;
    }

    public boolean hasSearchOption(CountFlag option){
        // Same single-bit test as isEnabled, applied to the search-option mask.
        return (destinationSearchList & option.getValue()) != 0;
    }

    public void applySettings(Context context, JSONObject result) {

        boolean isDebug = context.getResources().getBoolean(R.bool.debug_mode);
        // A null result leaves both masks as they were, which is zero after init.
        if (result != null) {
            // Read at the top level, but applied only inside the modules branch, so banners stay
            // off when "modules" is absent.
            boolean enableBanners = result.optBoolean("enablebanners", false);
            setDestinationSearchList(result.optInt("destinationsearchlist", 0));

            //Check for module availability first:
            JSONObject modules = result.optJSONObject("modules");
            // Without a "modules" object, no module bit is set.
            if (modules != null) {
                boolean orderModule = modules.optBoolean("ordermodule", false);
                boolean idealModule = modules.optBoolean("idealmodule", false);
                boolean randomizeModule = modules.optBoolean("randomizemodule", false);
                boolean selectionModule = modules.optBoolean("selectionmodule", false);
                boolean bulletinBoardModule = modules.optBoolean("bulletinboardmodule", false);
                boolean complaintsModule = modules.optBoolean("complaintsmodule", false);
                boolean cafetaria = modules.optBoolean("cafetariamodule", false);
                boolean extendedShopModule = modules.optBoolean("extendedshopmodule", false);
                boolean postCodeCheck = modules.optBoolean("postcodecheckmodule", false);

                WebService.logDebug("Enabled Modules: \nBanners: " + enableBanners +
                        "\nOrder: " + orderModule + "\niDeal: " + idealModule +
                        "\nRandomize: "+ randomizeModule + "\nSelection: " + selectionModule +
                        "\nBulletinBoard: " + bulletinBoardModule + "\nComplaints: " + complaintsModule +
                        "\nCafetaria: " + cafetaria + "\nExtendedShop: " + extendedShopModule +
                        "\nPostCodeCheck: "+ postCodeCheck);

                // ComplaintsUseAddress is never set by this method.
                if (enableBanners)
                    enableModule(ModuleFlag.Banners);
                if (orderModule)
                    enableModule(ModuleFlag.Order);
                if (idealModule)
                    enableModule(ModuleFlag.iDEAL);
                if (randomizeModule)
                    enableModule(ModuleFlag.Randomize);
                if (selectionModule)
                    enableModule(ModuleFlag.Selection);
                if (bulletinBoardModule)
                    enableModule(ModuleFlag.BulletinBoard);
                if (complaintsModule)
                    enableModule(ModuleFlag.Complaints);
                if (cafetaria)
                    enableModule(ModuleFlag.Cafetaria);
                if (extendedShopModule)
                    enableModule(ModuleFlag.ExtendedShop);
                if(postCodeCheck)
                    enableModule(ModuleFlag.PostCodeCheck);

                WebService.logDebug("GlobalAppSettings: " + this.toString());
            }
        }
    }

    public void enableModule(ModuleFlag module){
        // OR is idempotent, so enabling the same module twice leaves the mask unchanged.
        this.permissions |= module.getValue();
    }

    @Override
    public String toString(){
        return "\nAppPermissions: "+ permissions + "\nDestSearchList: "+ destinationSearchList;
    }
}
