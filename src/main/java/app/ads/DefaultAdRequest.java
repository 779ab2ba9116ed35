package app.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * Solicitud de anuncio creada sin datos propios.
 */
public final class DefaultAdRequest extends AdRequest
{


    /**
     * Passes null to the base class, so the request carries no data of its own.
     */
    protected DefaultAdRequest()
    {
        super(null);
    }

}
