/*
 * Combines several push consumers into one: they are asked in array order, and the first to return
 * true ends the search; if the array is empty or no consumer takes the push, the result is false.
 */
package so.ttq.apps.teaching.services.push;

import android.content.Context;

import so.ttq.apps.teaching.apis.net.results.PushResult;

class WrapPushConsume implements PushHandlerService.PushDataConsume
{
    private final PushHandlerService.PushDataConsume[] pushConsumes;

    WrapPushConsume(PushHandlerService.PushDataConsume... pushConsumes){
        this.pushConsumes = pushConsumes;
    }

    @Override
    public boolean onConsume(Context context, PushResult pushResult)
    {
        for (PushHandlerService.PushDataConsume consume : pushConsumes){
            if(consume.onConsume(context, pushResult)){
                return true;
            }
        }
        return false;
    }
}
