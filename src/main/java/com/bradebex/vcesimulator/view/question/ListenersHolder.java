/*
 * Keeps one optional click callback for each kind of question control, which the question views
 * share. Every slot starts as DatabaseResult.empty(), and each setter wraps the given callback
 * with DatabaseResult.of, replacing whatever was there, so a slot holds at most one listener. The
 * views shown read a slot inside their click handlers and run it through ifPresent, so a listener
 * set after a view has been prepared still takes effect.
 */
package com.bradebex.vcesimulator.view.question;

import rx.functions.Action0;
import rx.functions.Action1;
import unnamed.DatabaseResult;

public class ListenersHolder
  {

    /**
     * The only slot taking an argument, a String; the other eight hold argument-less Action0
     * callbacks.
     */
    private DatabaseResult<Action1<String>> contentImageClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> exhibitsButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> caseStudyButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> selectAndPlaceButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> listAndReorderButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> dropAndConnectButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> createTreeButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> pointAndShootButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action0> hotAreaButtonClickListener = DatabaseResult.empty();


    /**
     * Getters hand back the stored wrapper; callers test it with ifPresent rather than for null.
     */
    public DatabaseResult<Action0> getCaseStudyButtonClickListener()
      {
        return caseStudyButtonClickListener;
      }

    public DatabaseResult<Action1<String>> getContentImageClickListener()
      {
        return contentImageClickListener;
      }

    public DatabaseResult<Action0> getCreateTreeClickListener()
      {
        return createTreeButtonClickListener;
      }

    public DatabaseResult<Action0> getDropAndConnectClickListener()
      {
        return dropAndConnectButtonClickListener;
      }

    public DatabaseResult<Action0> getExhibitsButtonClickListener()
      {
        return exhibitsButtonClickListener;
      }

    public DatabaseResult<Action0> getHotAreaButtonClickListener()
      {
        return hotAreaButtonClickListener;
      }

    public DatabaseResult<Action0> getListAndReorderClickListener()
      {
        return listAndReorderButtonClickListener;
      }

    public DatabaseResult<Action0> getPointAndShootButtonClickListener()
      {
        return pointAndShootButtonClickListener;
      }

    public DatabaseResult<Action0> getSelectAndPlaceButtonClickListener()
      {
        return selectAndPlaceButtonClickListener;
      }

    /**
     * Each setter overwrites its slot, so registering a second listener drops the first.
     */
    public void setCaseStudyButtonClickListener(final Action0 listener)
      {
        caseStudyButtonClickListener = DatabaseResult.of(listener);
      }

    public void setContentImageClickListener(final Action1<String> listener)
      {
        this.contentImageClickListener = DatabaseResult.of(listener);
      }

    public void setCreateTreeClickListener(final Action0 listener)
      {
        createTreeButtonClickListener = DatabaseResult.of(listener);
      }

    public void setDropAndConnectClickListener(Action0 listener)
      {
        dropAndConnectButtonClickListener = DatabaseResult.of(listener);
      }

    public void setExhibitsButtonClickListener(final Action0 listener)
      {
        exhibitsButtonClickListener = DatabaseResult.of(listener);
      }

    public void setHotAreaButtonClickListener(final Action0 listener)
      {
        hotAreaButtonClickListener = DatabaseResult.of(listener);
      }


    public void setListAndReorderClickListener(Action0 listener)
      {
        listAndReorderButtonClickListener = DatabaseResult.of(listener);
      }

    public void setPointAndShootButtonClickListener(Action0 listener)
      {
        this.pointAndShootButtonClickListener = DatabaseResult.of(listener);
      }

    public void setSelectAndPlaceButtonClickListener(final Action0 listener)
      {
        selectAndPlaceButtonClickListener = DatabaseResult.of(listener);
      }

  }
