package app.ads;

import adrequest.BaseAdRequest;

/**
 * Solicitud de anuncio creada sin datos propios.
 */
public final class DefaultAdRequest extends BaseAdRequest
{


    /**
     * Passes null to the base class, so the request carries no data of its own.
     */
    protected DefaultAdRequest()
    {
        super(null);
    }

}
