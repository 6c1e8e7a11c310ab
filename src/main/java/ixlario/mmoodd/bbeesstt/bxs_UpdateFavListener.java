/*
 * Callback the adapter calls after a favorite toggle and its own refresh.
 */
package ixlario.mmoodd.bbeesstt;

public interface bxs_UpdateFavListener {
    void bxs_onUpdateFavorites();
}
