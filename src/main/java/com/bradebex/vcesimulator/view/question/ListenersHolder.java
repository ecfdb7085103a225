package com.bradebex.vcesimulator.view.question;

import unnamed.Action;
import unnamed.Action2;
import unnamed.DatabaseResult;

/**
 * Holds at most one callback per kind. Each starts empty, so views can call ifPresent without null
 * checks, and setting a callback again replaces the previous one.
 */
public class ListenersHolder
  {

    /**
     * The only callback that takes an argument: a String passed by whoever triggers it.
     */
    private DatabaseResult<Action2<String>> contentImageClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> exhibitsButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> caseStudyButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> selectAndPlaceButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> listAndReorderButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> dropAndConnectButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> createTreeButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> pointAndShootButtonClickListener = DatabaseResult.empty();
    private DatabaseResult<Action> hotAreaButtonClickListener = DatabaseResult.empty();


    /**
     * Setters replace the field with a new holder rather than changing it in place. A caller that
     * keeps the returned value will not see later changes, so views fetch it inside their click
     * handlers.
     */
    public DatabaseResult<Action> getCaseStudyButtonClickListener()
      {
        return caseStudyButtonClickListener;
      }

    public DatabaseResult<Action2<String>> getContentImageClickListener()
      {
        return contentImageClickListener;
      }

    public DatabaseResult<Action> getCreateTreeClickListener()
      {
        return createTreeButtonClickListener;
      }

    public DatabaseResult<Action> getDropAndConnectClickListener()
      {
        return dropAndConnectButtonClickListener;
      }

    public DatabaseResult<Action> getExhibitsButtonClickListener()
      {
        return exhibitsButtonClickListener;
      }

    public DatabaseResult<Action> getHotAreaButtonClickListener()
      {
        return hotAreaButtonClickListener;
      }

    public DatabaseResult<Action> getListAndReorderClickListener()
      {
        return listAndReorderButtonClickListener;
      }

    public DatabaseResult<Action> getPointAndShootButtonClickListener()
      {
        return pointAndShootButtonClickListener;
      }

    public DatabaseResult<Action> getSelectAndPlaceButtonClickListener()
      {
        return selectAndPlaceButtonClickListener;
      }

    /**
     * Replaces any earlier case-study listener; only the latest one is called.
     */
    public void setCaseStudyButtonClickListener(final Action listener)
      {
        caseStudyButtonClickListener = DatabaseResult.of(listener);
      }

    public void setContentImageClickListener(final Action2<String> listener)
      {
        this.contentImageClickListener = DatabaseResult.of(listener);
      }

    public void setCreateTreeClickListener(final Action listener)
      {
        createTreeButtonClickListener = DatabaseResult.of(listener);
      }

    public void setDropAndConnectClickListener(Action listener)
      {
        dropAndConnectButtonClickListener = DatabaseResult.of(listener);
      }

    public void setExhibitsButtonClickListener(final Action listener)
      {
        exhibitsButtonClickListener = DatabaseResult.of(listener);
      }

    public void setHotAreaButtonClickListener(final Action listener)
      {
        hotAreaButtonClickListener = DatabaseResult.of(listener);
      }


    public void setListAndReorderClickListener(Action listener)
      {
        listAndReorderButtonClickListener = DatabaseResult.of(listener);
      }

    public void setPointAndShootButtonClickListener(Action listener)
      {
        this.pointAndShootButtonClickListener = DatabaseResult.of(listener);
      }

    public void setSelectAndPlaceButtonClickListener(final Action listener)
      {
        selectAndPlaceButtonClickListener = DatabaseResult.of(listener);
      }

  }
