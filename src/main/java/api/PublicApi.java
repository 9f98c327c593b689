/*
 * A Retrofit interface: the path resolves against the client's base URL, and the request runs when
 * the Observable is subscribed.
 */
package api;

import com.dranevia.bean.response.PublicContractResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The app API server's public endpoints. */
public interface PublicApi {
    @GET("api/app/public/contract")
    Observable<PublicContractResponse> getPublicContract();
}
