/*
 * Request settings for loading a full-screen ad: load type, mute flag and timeout. Like AdOptions,
 * it keeps a reference to its builder and reads each value through the builder's static getters,
 * so later changes to the builder show through.
 */
package app.ads10;

public final class AdRequest2 {
    public AdRequestBuilder builder;

    public AdRequest2(final AdRequestBuilder builder) {
        this.builder = builder;
    }
    public final long getTimeout() {
        return AdRequestBuilder.getTimeout(this.builder);
    }


    /**
     * Returns a boxed Boolean. The builder has no setter for mute, so unless its public field is
     * assigned the value stays null. Interstitial copies it into the request extras as "IS_MUTE"
     * either way.
     */
    public final Boolean getMute() {
        return AdRequestBuilder.getMute(this.builder);
    }

    public final String getLoadType() {
        return AdRequestBuilder.getLoadType(this.builder);
    }

  public static final class AdRequestBuilder {
    public String loadType ="LOAD_REAL";
    public Boolean mute;
    /**
     * Defaults to 0. Interstitial.configureType copies this value into the request extras under
     * "TIME_OUT".
     */
    public long timeout = 0;
    public final AdRequest2 build() {
      return new AdRequest2(this);
    }




    public final AdRequestBuilder setLoadType(String loadType) {
      this.loadType = loadType;
      return this;
    }


    public final  AdRequestBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

      public static long getTimeout(AdRequestBuilder builder) {
          return builder.timeout;
      }


      public static Boolean getMute(AdRequestBuilder builder) {
          return builder.mute;
      }

      public static String getLoadType(AdRequestBuilder builder) {
          return builder.loadType;
      }

  }
}
