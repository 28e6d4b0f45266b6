package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.network.AldanoNetworkError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An error answer is read from either envelope, {"CODE":..,"MESSAGE":..} or
 * {"status":{"code":..,"msg":..}}; a body that is no JSON gives no code.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    static AldanoNetworkError httpError(int status, String body) {
        Response<Object> response = Response.error(status, ResponseBody.create(body, MediaType.get("application/json")));
        return new AldanoNetworkError("api_User_Edit", "http://127.0.0.1/api/api_User_Edit", new HashMap<String, String>(), new HttpException(response));
    }

    @Test
    public void bothEnvelopesGiveTheirCodeAndMessage() {
        AldanoBaseCodeBean code = ErrorNotifier.parseCodeBean(httpError(400, "{\"CODE\":\"A112\",\"MESSAGE\":\"Please log in again\",\"DATA\":null}"));
        assertEquals("A112", code.getCODE());
        assertEquals("Please log in again", code.getMESSAGE());
        AldanoBaseCodeBean status = ErrorNotifier.parseCodeBean(httpError(402, "{\"status\":{\"code\":\"402\",\"msg\":\"Payment declined\"},\"result\":null}"));
        assertEquals("402", status.getCODE());
        assertEquals("Payment declined", status.getMESSAGE());
        assertNull(ErrorNotifier.parseCodeBean(httpError(502, "<html>Bad gateway</html>")));
    }
}
